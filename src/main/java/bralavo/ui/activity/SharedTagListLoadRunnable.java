/*
 * Worker task started by the refresh listener. It runs a tag list request synchronously and
 * reloads the activity's tags when the status is 0. It then posts SharedTagListDoneRunnable to the
 * activity's handler to stop the spinner.
 */
package bralavo.ui.activity;

import kotg.bralavo.request.TagListRequest;

final class SharedTagListLoadRunnable implements Runnable {
    final SharedTagListRefreshListener refreshListener;

    SharedTagListLoadRunnable(SharedTagListRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public final void run() {
        try {
            TagListRequest tagListTasK = new TagListRequest();
            tagListTasK.runSync();

            // Only status 0 triggers loadTags; any other status leaves the shown tags as they
            // were, though the spinner is still stopped below.
            if (tagListTasK.status == 0) {
                refreshListener.activity.loadTags();
            }

            // The spinner stop is posted whatever the result code, and also if the request throws.
            refreshListener.activity.handler
                    .post(new SharedTagListDoneRunnable(
                            SharedTagListLoadRunnable.this));

        } catch (Exception ex) {
            ex.printStackTrace();
            refreshListener.activity.handler
                    .post(new SharedTagListDoneRunnable(
                            SharedTagListLoadRunnable.this));
        }
    }
}
