/*
 * Drains UploadService's queue on the calling thread, one upload at a time from the head. It stops
 * when the queue is empty or the service has been destroyed.
 */
package app.bralavo.service;

import com.bralavo.util.Logger;

import kotg.bralavo.model.UploadRequest;

final class UploadQueueTask
        implements Runnable {
    final UploadService service;

    UploadQueueTask(UploadService uploadService) {
        this.service = uploadService;
    }

    @Override
    public final void run() {
        // The processing flag keeps a second queue task from draining the same list at the same
        // time; a run that finds the flag set does no uploading.
        if (!service.processing) {
            service.processing = true;
            do {
                if (service.uploadQueue.size() <= 0)
                    break;

                Logger.info("UploadService size : " + service.uploadQueue.size());
                if (service.destroyed)
                    break;
                UploadRequest task = (UploadRequest) service.uploadQueue.get(0);
                // The task stays in the queue, recorded as currentUpload, until performUpload
                // returns. This lets findUpload and the stop path in onStart still find it and
                // abort its HTTP request instead of just removing it from the list.
                service.currentUpload = task;
                service.performUpload( task);
                service.currentUpload = null;
                service.uploadQueue.remove( task);
            } while (true);
        }
        service.processing = false;
    }
}
