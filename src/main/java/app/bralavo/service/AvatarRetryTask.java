/*
 * Runs the avatar upload waiting in UploadService's avatarUpload slot once, on the calling thread.
 * It then empties that slot so the same request is not sent again.
 */
package app.bralavo.service;

final class AvatarRetryTask
        implements Runnable {
    final UploadService service;

    AvatarRetryTask(UploadService uploadService) {
        this.service = uploadService;
    }

    @Override
    public final void run() {
        if (service.avatarUpload != null) {
            service.performUpload( service.avatarUpload);
            service.avatarUpload = null;
        }
    }
}
