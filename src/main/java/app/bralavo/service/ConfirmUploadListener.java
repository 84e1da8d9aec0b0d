/*
 * Handles the positive button of UploadService's cancel-upload dialog. It sends the stored file
 * path back through startUpload, whose intent carries the stop flag, so onStart treats it as a
 * request to stop that upload.
 */
package app.bralavo.service;

import android.content.DialogInterface;

final class ConfirmUploadListener
        implements android.content.DialogInterface.OnClickListener {
    final UploadService service;
    final String filePath;

    ConfirmUploadListener(UploadService uploadService, String path) {
        this.service = uploadService;
        this.filePath = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UploadService.startUpload( filePath);
    }
}
