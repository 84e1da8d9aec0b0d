/*
 * Dialog click listener whose onClick takes no action, whichever button or list item is pressed.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final ActivityDriveFolderList activity;

    EmptyDialogClickListener(ActivityDriveFolderList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing ...
    }
}
