/*
 * Key listener that lets the back key close the activity's reply popup; unlike
 * CommentBackKeyListener, it leaves replyTarget set.
 */
package com.bralavo.ui.activity;

import android.view.KeyEvent;
import android.view.View;

final class CommentBackKeyDismissListener implements View.OnKeyListener {
    final CommentListActivity activity;

    CommentBackKeyDismissListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean returnval = false;
        // Only the first key-down of back counts, and it is consumed with true even when no popup
        // is showing; repeats and key-ups return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (activity.replyPopup != null && activity.replyPopup.isShowing())
                activity.replyPopup.dismiss();
            returnval = true;
        }
        return returnval;
    }
}
