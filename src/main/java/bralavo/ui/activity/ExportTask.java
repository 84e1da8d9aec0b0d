/*
 * Submits a CommentPostRequest under message code 1035 for the given path, session id and asset
 * doc id. It then sends message 100 to the document's handler right after submit returns, not when
 * the request completes.
 */
package bralavo.ui.activity;

import kotg.bralavo.request.CommentPostRequest;
import kotg.bralavo.util.RequestDispatcher;

final class ExportTask implements Runnable {
    ExportTask(ActivityDocument document, String path) {
        this.document = document;
        this.path = path;
    }

    @Override
    public final void run() {
        try {
            CommentPostRequest request = new CommentPostRequest(this.document.handler, 1035,
                    this.path, this.document.sessionId, this.document.assetDetail.assetDocId);
            request.onBegin();
            RequestDispatcher.submit(request);
            this.document.handler.sendEmptyMessage(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final ActivityDocument document;
    final String path;
}
