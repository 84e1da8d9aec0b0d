/*
 * Reacts to a connectivity change reported by ConnectivityReceiver. It restarts the push service
 * and the request dispatcher. Then, unless InitDataService is on one of four command types, it
 * either starts the download scheduler, or cancels downloads and prunes the download queue,
 * depending on the network type.
 */
package app.bralavo.service;

import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.util.DownloadScheduler;
import kotg.bralavo.util.NetworkUtils;
import kotg.bralavo.util.RequestDispatcher;

final class NetStatusTask
        implements Runnable {
    final ConnectivityReceiver owner;

    NetStatusTask(ConnectivityReceiver connectivityReceiver) {
        owner = connectivityReceiver;
    }

    @Override
    public final void run() {
        PushService.start();
        RequestDispatcher.start();
        // While the current type is 1039, 1040, 1000 or 1006, download state is left untouched.
        // For any other type, a network type of 1 starts downloads, and every other value cancels
        // them and removes invalid queue entries.
        if (InitDataService.getCurrentType() != 1039 && InitDataService.getCurrentType() != 1040 && InitDataService.getCurrentType() != 1000 && InitDataService.getCurrentType() != 1006)
            if (NetworkUtils.getNetworkType(owner.context.getApplicationContext()) == 1) {
                DownloadScheduler.startDownload("onNetStatusChanged");
            } else {
                DownloadService.cancelDownloads();
                DownloadQueue d = DownloadQueue.getInstance();
                d.removeInvalid();
            }
        return;
    }
}
