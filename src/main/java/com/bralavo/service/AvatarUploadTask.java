/*
 * Runs UploadService.uploadPendingAvatar for the given service on whichever thread executes this
 * runnable.
 */
package com.bralavo.service;

final class AvatarUploadTask
    implements Runnable {

    final UploadService service;

    AvatarUploadTask(UploadService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        UploadService.uploadPendingAvatar(service);
    }
}
