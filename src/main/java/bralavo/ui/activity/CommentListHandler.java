/*
 * Turns message code 100 into a comment reload for the activity's current documentId, with arg1 as
 * a flag: 0 gives loadComments(id, false) and any other value gives true. All other codes are
 * ignored.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

final class CommentListHandler extends Handler
{
    final ActivityCommentListOfDocument activity;

    CommentListHandler(ActivityCommentListOfDocument activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        case 100:
            if(message.arg1 == 0)
            {
                activity.loadComments(activity.documentId, false);
                return;
            } else
            {
                activity.loadComments(activity.documentId, true);
                return;
            }
        }
    }
}
