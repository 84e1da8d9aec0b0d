/*
 * Runs one DownloadService.downloadAll pass. The static downloading flag makes a run skip while
 * another pass is marked in progress. The flag is cleared after the pass, whether it finished or
 * failed.
 */
package com.bralavo.service;

import android.content.Intent;

import com.bralavo.download.DownloadQueue;
import com.bralavo.util.TaskManager;

final class DownloadRunnable
    implements Runnable {

    final DownloadService service;

    DownloadRunnable(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (!DownloadService.downloading) {
            DownloadService.downloading = true;
            try {
                service.downloadAll();
            } catch (Exception e) {
                // A failed pass still drops the notification, reports completion and clears the queue.
                e.printStackTrace();
                // With currentRequest cleared, a later AbortDownloadTask finds nothing to abort.
                DownloadService.currentRequest = null;
                TaskManager.getInstance().cancel();
                service.sendBroadcast(new Intent("android_download_service_download_transaction_complete"));
                DownloadQueue.getInstance().clear();
            }
            DownloadService.downloading = false;
        }
    }
}
