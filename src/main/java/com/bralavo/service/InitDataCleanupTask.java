/*
 * Runs InitDataService.executeSync at most once at a time, guarded by the static started flag. A
 * finally block resets the flag even if the sync throws.
 */
package com.bralavo.service;

final class InitDataCleanupTask
    implements Runnable {

    final InitDataService service;

    InitDataCleanupTask(InitDataService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (!InitDataService.started) {
            InitDataService.started = true;
            // running is cleared before each sync; InitDataHandler sets it again when message 3001
            // arrives.
            InitDataService.running = false;
            try {
                InitDataService.executeSync(service);
            } finally {
                InitDataService.started = false;
            }
        }
    }
}
