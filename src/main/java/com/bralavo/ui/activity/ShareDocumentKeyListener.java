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
     * Only the press is consumed; the key release still passes on.
     */
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Consume Enter key presses
        return KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN;
    }
}
