package com.bralavo.service;

/**
 * The static downloading flag makes a run do nothing while a download pass is already in progress.
 */
final class DownloadRunnable
    implements Runnable {

    final DownloadService service;

    DownloadRunnable(DownloadService downloadservice) {
        service = downloadservice;
    }

    @Override
    public final void run() {
        if (!DownloadService.downloading) {
            DownloadService.downloading = true;
            service.downloadAll();
            DownloadService.downloading = false;
        }
    }
}
