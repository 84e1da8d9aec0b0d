/*
 * Drains the service's upload queue unless a drain is already marked in progress. The draining
 * flag is cleared afterwards in either case.
 */
package com.bralavo.service;

final class QueueDrainTask
    implements Runnable {

    final UploadService service;

    QueueDrainTask(UploadService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (!service.draining) {
            service.draining = true;
            UploadService.drainQueue(service);
        }
        service.draining = false;
    }
}
