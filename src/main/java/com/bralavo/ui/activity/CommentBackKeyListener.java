/*
 * Key listener for the comment screen: a back press closes the reply popup and clears replyTarget,
 * so the next comment that SendCommentClickListener sends is no longer a reply.
 */
package com.bralavo.ui.activity;

import android.view.KeyEvent;
import android.view.View;

final class CommentBackKeyListener implements View.OnKeyListener {
    final CommentListActivity activity;

    CommentBackKeyListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean returnval = false;
        // Repeats and key-up events return false; the first key-down of back always returns true,
        // consuming it whether or not a popup was open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (activity.replyPopup != null && activity.replyPopup.isShowing()) {
                activity.replyPopup.dismiss();
                activity.replyTarget = null;
            }
            returnval = true;
        }
        return returnval;
    }
}
