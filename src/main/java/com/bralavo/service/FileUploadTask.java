package com.bralavo.service;

/**
 * Runs the pending file upload, if any, then clears its slot.
 */
final class FileUploadTask
    implements Runnable {

    final UploadService service;

    FileUploadTask(UploadService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        UploadService.uploadPendingFile(service);
    }
}
