package com.bralavo.ui.activity;

import android.view.View;

import com.bralavo.util.CommonUtils;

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

        // A comment without an account leaves the input unchanged. Otherwise it is prefilled with
        // "@" and the account.
        if (CommonUtils.isNotEmpty(itemClick.activity.replyTarget.account))
        {
            itemClick.activity.commentEdit.setText("@" + itemClick.activity.replyTarget.account);
        }
    }
}
