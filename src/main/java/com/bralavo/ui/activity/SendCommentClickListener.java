package com.bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;
import com.bralavo.util.CommonUtils;

/**
 * Sends the text typed in the comment box, either as a new comment or as a reply to replyTarget.
 */
final class SendCommentClickListener implements View.OnClickListener {
    final CommentListActivity activity;

    SendCommentClickListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        String str = activity.commentEdit.getText().toString();
        // Empty input sends nothing and shows no sending message.
        if (!CommonUtils.isEmpty(str)) {
            // turn the @mention of the replied user into a link to the user
            if (activity.replyTarget != null && str.contains((new StringBuilder("@")).append(activity.replyTarget.userName).toString()))
                str = str.replace((new StringBuilder("@")).append(activity.replyTarget.userName).toString(), (new StringBuilder("<a href='#/user/")).append(activity.replyTarget.userName).append("'>@").append(activity.replyTarget.userName).append("</a>").toString());
            CommentListActivity.showSendingMessage(activity, activity.getString(R.string.notfication_send_comment));
            String s = activity.documentName;
            Long long1 = Long.valueOf(0L);
            String s1 = "";
            String s2 = activity.documentId;
            // Without a reply target the comment goes out with parent 0 and an empty reply id. A
            // reply to a child comment uses that comment's parentId as the thread. A reply to a
            // top-level comment uses its own commentId. If both ids are 0, the parent is 0 and the
            // reply id is "0".
            if (activity.replyTarget != null) {
                if (activity.replyTarget.parentId != 0L) {
                    Long long2 = Long.valueOf(activity.replyTarget.parentId);
                    s = activity.documentName;
                    s1 = String.valueOf(activity.replyTarget.commentId);
                    long1 = long2;
                } else {
                    Long long3 = Long.valueOf(0L);
                    if (activity.replyTarget.commentId != 0L) {
                        s = activity.documentName;
                        s1 = String.valueOf(activity.replyTarget.commentId);
                        long1 = Long.valueOf(activity.replyTarget.commentId);
                    } else {
                        long1 = long3;
                        s1 = String.valueOf(activity.replyTarget.commentId);
                    }
                }
            }
            activity.sendComment(str, s2, s, s1, long1.longValue());
        }
    }
}
