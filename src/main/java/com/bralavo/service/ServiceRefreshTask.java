/*
 * Restarts the push service and the request worker. Unless InitDataService's current type is 1000,
 * 1039 or 1040, it then either schedules downloads when on Wi-Fi, or otherwise runs download
 * cleanup and drops locally deleted entries from the download queue.
 */
package com.bralavo.service;

import com.bralavo.download.DownloadQueue;
import com.bralavo.util.DownloadStatus;
import com.bralavo.util.NetworkHelper;
import com.bralavo.util.RequestHandler;

final class ServiceRefreshTask
    implements Runnable {

    final ServiceRefreshTrigger owner;

    ServiceRefreshTask(ServiceRefreshTrigger trigger) {
        owner = trigger;
    }

    @Override
    public final void run() {
        PushService.start();
        RequestHandler.startWorker();
        if (InitDataService.getCurrentType() != 1039 && InitDataService.getCurrentType() != 1040 && InitDataService.getCurrentType() != 1000) {
            if (NetworkHelper.getNetworkType(owner.service.getApplicationContext()) == NetworkHelper.NETWORK_WIFI) {
                DownloadStatus.scheduleDownloads();
            } else {
                DownloadService.runCleanup();
                DownloadQueue.getInstance().removeLocallyDeleted();
            }
        }
    }
}
