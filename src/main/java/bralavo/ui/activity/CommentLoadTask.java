package bralavo.ui.activity;

import kotg.bralavo.request.CommentPostRequest;
import kotg.bralavo.util.RequestDispatcher;

final class CommentLoadTask
    implements Runnable
{
    final ActivityCommentListOfDocument activity;
    final String url;

    CommentLoadTask(ActivityCommentListOfDocument activitycommentlistofdocument, String s)
    {
        activity = activitycommentlistofdocument;
        url = s;
    }

    public final void run()
    {
        CommentPostRequest commentpostrequest = new CommentPostRequest(activity.handler, 1035, url, activity.documentId, activity.document.docId);
        commentpostrequest.onBegin();
        RequestDispatcher.submit(commentpostrequest);
        // Sent straight after the request is submitted, without waiting for its reply. The list
        // reloads with arg1 set to 1.
        activity.handler.obtainMessage(100, 1, 0).sendToTarget();
    }
}
