/*
 * Negative button of the cancel-upload dialog. It does nothing, so the dialog closes and the
 * upload keeps running.
 */
package com.bralavo.service;

import android.content.DialogInterface;

final class DismissCancelListener
    implements android.content.DialogInterface.OnClickListener {

    final UploadService service;

    DismissCancelListener(UploadService service) {
        this.service = service;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
