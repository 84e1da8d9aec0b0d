/*
 * Opens the reply popup for a tapped comment. It stores the tapped item as the activity's
 * replyTarget, which the reply, like and delete actions read. It then shows the popup at the
 * bottom of the list and wires the popup's three buttons.
 */
package com.bralavo.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.bralavo.model.CommentMessage;

final class CommentItemClickListener implements AdapterView.OnItemClickListener
{
    final CommentListActivity activity;

    CommentItemClickListener(CommentListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        activity.replyTarget = (CommentMessage) adapterView.getAdapter().getItem(position);
        // Pan mode shifts the window so the focused field stays visible when the soft keyboard
        // opens.
        activity.replyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        activity.replyPopup.showAtLocation(adapterView, Gravity.BOTTOM, 0, 0);

        // New listeners are attached on every tap, replacing those from the previous tap.
        activity.replyAction.setOnClickListener(new CommentReplyClickListener(this));
        activity.submitButton.setOnClickListener(new CommentSubmitClickListener(this));
        activity.deleteButton.setOnClickListener(new CommentDeleteClickListener(this));
    }
}
