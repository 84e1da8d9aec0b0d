package com.bralavo.ui.activity;

import android.view.View;

import com.bralavo.AnalyticsTracker;
import com.bralavo.EventActions;
import com.bralavo.R;
import com.bralavo.ScreenNames;

final class CommentDeleteClickListener implements View.OnClickListener
{
    final CommentItemClickListener itemClick;

    CommentDeleteClickListener(CommentItemClickListener itemClick)
    {
        this.itemClick = itemClick;
    }

    @Override
    public final void onClick(View view)
    {
        AnalyticsTracker.getInstance();
        // The same source rule picks the screen as in CommentSubmitClickListener.
        AnalyticsTracker.track(EventActions.COMMENT_DELETE, itemClick.activity.source.equals("collection")
                ? ScreenNames.COLLECTIONS_COMMENT : ScreenNames.NOTES_COMMENT);
        // The popup's delete entry is the user's choice. The popup closes, and the progress dialog
        // shows while the delete runs.
        itemClick.activity.replyPopup.dismiss();
        CommentListActivity.showConfirmDialog(itemClick.activity, itemClick.activity.getString(R.string.notification_delete_comment));
        itemClick.activity.deleteSelectedComment();
    }
}
