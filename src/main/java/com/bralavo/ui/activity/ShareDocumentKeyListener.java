package com.bralavo.ui.activity;

import android.view.KeyEvent;
import android.view.View;

import bralavo.ui.activity.ActivityShareDocument;

final class ShareDocumentKeyListener implements View.OnKeyListener {
    final ActivityShareDocument activity;

    ShareDocumentKeyListener(ActivityShareDocument activityShareDocument) {
        activity = activityShareDocument;
    }

    /**
     * 66 is KEYCODE_ENTER and 0 is ACTION_DOWN. Only the press is consumed; the key release still
     * passes on.
     */
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Consume Enter key presses
        return 66 == keyCode && keyEvent.getAction() == 0;
    }
}
