package com.bralavo.ui.activity;

import android.view.View;

import com.bralavo.AnalyticsTracker;
import com.bralavo.EventActions;
import com.bralavo.ScreenNames;
import com.bralavo.net.request.PostLikeCommentRequest;

final class CommentSubmitClickListener implements View.OnClickListener
{
    final CommentItemClickListener itemClick;

    CommentSubmitClickListener(CommentItemClickListener itemClick)
    {
        this.itemClick = itemClick;
    }

    @Override
    public final void onClick(View view)
    {
        AnalyticsTracker.getInstance();
        // Logged as a comment like. The screen is the collections comment only when source equals
        // "collection"; otherwise it is notes.
        AnalyticsTracker.track(EventActions.COMMENT_LIKE, itemClick.activity.source.equals("collection")
                ? ScreenNames.COLLECTIONS_COMMENT : ScreenNames.NOTES_COMMENT);
        itemClick.activity.replyPopup.dismiss();
        // The target is passed to the request before replyTarget is cleared. The result (1340)
        // goes to the screen's handler, which reloads the thread.
        PostLikeCommentRequest like = new PostLikeCommentRequest(itemClick.activity.handler, itemClick.activity.replyTarget);
        itemClick.activity.replyTarget = null;
        like.execute();
    }
}
