/*
 * Dialog button listener that finishes the note editor without setting a result, unlike a
 * successful save in CreateNoteHandler, which sets RESULT_OK first.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

import bralavo.ui.activity.ActivityCreateNote;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ActivityCreateNote activity;

    ExitConfirmListener(ActivityCreateNote activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        activity.finish();
    }
}
