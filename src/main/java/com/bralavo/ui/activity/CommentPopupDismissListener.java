/*
 * Click handler that ends reply mode: when the reply popup is showing it is closed and replyTarget
 * is cleared; otherwise the click does nothing.
 */
package com.bralavo.ui.activity;

import android.view.View;

final class CommentPopupDismissListener implements View.OnClickListener {
    final CommentListActivity activity;

    CommentPopupDismissListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.replyPopup != null && activity.replyPopup.isShowing()) {
            activity.replyPopup.dismiss();
            activity.replyTarget = null;
        }
    }
}
