package bralavo.ui.activity;

/**
 * Hands content to the activity's view holder. Skipped while that view is null, so a missing view
 * never throws.
 */
final class ContentDispatcher implements Runnable {
    ContentDispatcher(DocumentInitRunnable runnable, String content) {
        this.holder = runnable;
        this.content = content;
    }

    @Override
    public final void run() {
        try {
            // viewHolder is read twice. An exception between the check and the call is caught and
            // printed.
            if (this.holder.activity.viewHolder != null) {
                this.holder.activity.viewHolder.loadHtml(this.content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final DocumentInitRunnable holder;
    final String content;
}
