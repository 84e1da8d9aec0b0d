package bralavo.ui.activity;

final class RenderedPostTask implements Runnable {
    RenderedPostTask(RenderTask renderTask, String html) {
        this.renderTask = renderTask;
        this.html = html;
    }

    @Override
    public final void run() {
        // The loader is hidden first. If that throws, the HTML is not set and onDocumentRendered
        // is skipped.
        try {
            this.renderTask.document.loader.hide();
            this.renderTask.document.contentView.setHtml(this.html);
            ActivityDocument.onDocumentRendered(this.renderTask.document);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final RenderTask renderTask;
    final String html;
}
