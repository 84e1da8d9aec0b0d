/*
 * Positive button of the cancel-upload dialog. It sends a stop intent for path through
 * UploadService.enqueueUpload; that intent carries no origin, so onStart removes or aborts the
 * upload directly.
 */
package com.bralavo.service;

import android.content.DialogInterface;

final class ConfirmCancelListener
    implements android.content.DialogInterface.OnClickListener {

    final String path;
    final UploadService service;

    ConfirmCancelListener(UploadService service, String path) {
        this.service = service;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UploadService.enqueueUpload(path);
    }
}
