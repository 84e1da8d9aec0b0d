/*
 * Dialog button listener whose click does nothing. The stored document is never read.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener(ActivityDocument document) {
        this.document = document;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    final ActivityDocument document;
}
