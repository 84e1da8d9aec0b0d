/*
 * Handles the negative button of UploadService's cancel-upload dialog. It does nothing, so that
 * choice just closes the dialog and the upload keeps going.
 */
package app.bralavo.service;

import android.content.DialogInterface;

final class CancelDialogListener
        implements android.content.DialogInterface.OnClickListener {
    final UploadService service;

    CancelDialogListener(UploadService uploadService) {
        this.service = uploadService;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
