/*
 * Aborts the download request held in DownloadService.currentRequest, if there is one, and ignores
 * any exception the abort throws.
 */
package com.bralavo.service;

final class AbortDownloadTask
    implements Runnable {

    @Override
    public final void run() {
        if (DownloadService.currentRequest != null) {
            try {
                DownloadService.currentRequest.abort();
            }
            catch (Exception exception) { }
        }
    }
}
