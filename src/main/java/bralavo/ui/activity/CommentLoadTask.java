/*
 * Builds a CommentPostRequest with code 1035 for the given url, the activity's documentId and its
 * document's docId. It starts the request, submits it, then posts what=100 with arg1=1 to the
 * activity's handler.
 */
package bralavo.ui.activity;

import kotg.bralavo.request.CommentPostRequest;
import kotg.bralavo.util.RequestDispatcher;

final class CommentLoadTask
    implements Runnable
{
    final ActivityCommentListOfDocument activity;
    final String url;

    CommentLoadTask(ActivityCommentListOfDocument activity, String url)
    {
        this.activity = activity;
        this.url = url;
    }

    public final void run()
    {
        CommentPostRequest request = new CommentPostRequest(activity.handler, 1035, url, activity.documentId, activity.document.docId);
        request.onBegin();
        RequestDispatcher.submit(request);
        // CommentListHandler maps this arg1 of 1 to loadComments(documentId, true).
        activity.handler.obtainMessage(100, 1, 0).sendToTarget();
    }
}
