package com.bralavo.service;

import android.content.DialogInterface;

final class ConfirmCancelListener
    implements android.content.DialogInterface.OnClickListener {

    final String path;
    final UploadService service;

    ConfirmCancelListener(UploadService uploadservice, String s) {
        service = uploadservice;
        path = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Re-sends a stop intent for path without the notification source, so the service cancels
        // the upload directly.
        UploadService.enqueueUpload(path);
    }
}
