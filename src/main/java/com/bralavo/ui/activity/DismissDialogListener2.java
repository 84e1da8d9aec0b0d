package com.bralavo.ui.activity;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final CreateNoteActivity activity;

    DismissDialogListener2(CreateNoteActivity activity) {
        this.activity = activity;
    }

    /**
     * Intentionally empty; the dialog closes on its own after a button click.
     */
    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
    }
}
