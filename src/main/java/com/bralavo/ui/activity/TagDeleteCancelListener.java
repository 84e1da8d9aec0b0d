/*
 * Negative-button handler for the tag-delete dialog. It does nothing, so the dialog just closes
 * and the selected contacts stay as they were.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

final class TagDeleteCancelListener implements DialogInterface.OnClickListener {
    final ShareTagDeleteListener parent;

    TagDeleteCancelListener(ShareTagDeleteListener shareTagDeleteListener) {
        parent = shareTagDeleteListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
