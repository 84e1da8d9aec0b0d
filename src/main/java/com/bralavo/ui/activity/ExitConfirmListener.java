package com.bralavo.ui.activity;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final CreateNoteActivity activity;

    ExitConfirmListener(CreateNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        // Confirming only closes the editor; nothing is saved here.
        activity.finish();
    }
}
