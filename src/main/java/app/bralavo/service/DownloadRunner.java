/*
 * Runs DownloadService.download on the calling thread unless the static running flag shows a run
 * already in progress. The flag is held for the whole run, so overlapping posts are skipped rather
 * than queued.
 */
package app.bralavo.service;

final class DownloadRunner implements Runnable {
    final DownloadService service;

    DownloadRunner(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (!DownloadService.running) {
            DownloadService.running = true;
            service.download();
            DownloadService.running = false;
        }
    }
}
