/*
 * Runs InitDataService's sync pass, using the static ready flag as a guard: a task that starts
 * while another holds the flag returns at once. The flag is cleared in a finally block, so a
 * failed sync still lets the next task run. Exceptions are only printed.
 */
package app.bralavo.service;

final class InitDataTask
        implements Runnable {
    final InitDataService service;

    InitDataTask(InitDataService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {

            if (!InitDataService.ready) {
                InitDataService.ready = true;
                try {
                    InitDataService.resetSyncing();
                    InitDataService.executeSync( service);
                } finally {
                    InitDataService.ready = false;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
