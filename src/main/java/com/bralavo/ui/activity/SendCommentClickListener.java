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
        String comment = activity.commentEdit.getText().toString();
        // Empty input sends nothing and shows no sending message.
        if (!CommonUtils.isEmpty(comment)) {
            // turn the @mention of the replied user into a link to the user
            if (activity.replyTarget != null && comment.contains("@" + activity.replyTarget.account))
                comment = comment.replace("@" + activity.replyTarget.account, "<a href='#/user/" + activity.replyTarget.account + "'>@" + activity.replyTarget.account + "</a>");
            CommentListActivity.showSendingMessage(activity, activity.getString(R.string.notfication_send_comment));
            String entityType = activity.source;
            Long topicId = Long.valueOf(0L);
            String replyTo = "";
            String entityId = activity.documentId;
            // Without a reply target the comment goes out with parent 0 and an empty reply id. A
            // reply to a child comment uses that comment's topic as the thread. A reply to a
            // top-level comment uses its own messageId. If both ids are 0, the parent is 0 and the
            // reply id is "0".
            if (activity.replyTarget != null) {
                if (activity.replyTarget.topic != 0L) {
                    Long replyTopic = Long.valueOf(activity.replyTarget.topic);
                    entityType = activity.source;
                    replyTo = String.valueOf(activity.replyTarget.messageId);
                    topicId = replyTopic;
                } else {
                    Long noTopic = Long.valueOf(0L);
                    if (activity.replyTarget.messageId != 0L) {
                        entityType = activity.source;
                        replyTo = String.valueOf(activity.replyTarget.messageId);
                        topicId = Long.valueOf(activity.replyTarget.messageId);
                    } else {
                        topicId = noTopic;
                        replyTo = String.valueOf(activity.replyTarget.messageId);
                    }
                }
            }
            activity.sendComment(comment, entityId, entityType, replyTo, topicId.longValue());
        }
    }
}
