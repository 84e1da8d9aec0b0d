package bralavo.ui.activity;

import app.bralavo.widget.LoadingDialogHelper;

final class RenderedPostTask implements Runnable {
    RenderedPostTask(RenderTask renderTask, String html) {
        this.renderTask = renderTask;
        this.html = html;
    }

    @Override
    public final void run() {
        // The loader is hidden first. If that throws, the HTML is not set and restoreSelection
        // is skipped.
        try {
            LoadingDialogHelper.dismiss();
            this.renderTask.document.viewHolder.loadUrl(this.html);
            this.renderTask.document.restoreSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final RenderTask renderTask;
    final String html;
}
