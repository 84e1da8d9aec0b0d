/*
 * Dialog button listener for the note editor whose onClick is empty, so pressing that button runs
 * no code of its own.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

import bralavo.ui.activity.ActivityCreateNote;

final class CreateNoteDismissDialogListener implements DialogInterface.OnClickListener {
    final ActivityCreateNote activity;

    CreateNoteDismissDialogListener(ActivityCreateNote activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
    }
}
