package com.bralavo.ui.activity;

import android.view.View;

final class CommentReplyClickListener implements View.OnClickListener
{
    final CommentItemClickListener itemClick;

    CommentReplyClickListener(CommentItemClickListener itemClick)
    {
        this.itemClick = itemClick;
    }

    @Override
    public final void onClick(View view)
    {
        itemClick.activity.replyPopup.dismiss();

        // A userId of 0 leaves the input unchanged. Otherwise it is prefilled with "@" and the
        // account.
        if (itemClick.activity.replyTarget.userId != 0L)
        {
            itemClick.activity.commentInput.setText("@" + itemClick.activity.replyTarget.account);
        }
    }
}
