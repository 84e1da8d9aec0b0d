/*
 * Decides the state of attachments and download records from the network state, the wifi-only
 * setting and the shared DownloadQueue, and queues the records that pass those rules.
 */
package com.bralavo.util;

import com.bralavo.MyApp;
import com.bralavo.config.AppSetting;
import com.bralavo.download.DownloadQueue;
import com.bralavo.download.DownloadRecord;
import com.bralavo.model.Attachment;

/**
 * 下载任务处理
 */
public final class DownloadStatus {
    /**
     * Returns one of "downloaded", "downloadFailed", "waitingWIFI", "downloading" or "queuing",
     * and a null attachment gives "downloadFailed". When offline, only the presence of the local
     * file counts.
     */
    public static String getStatus(Attachment att){
        String status = "downloadFailed";

        if (att != null){
            String localPath = DownloadQueue.getInstance().getPicturePath(att.href);
            String href = att.href;
            boolean connected = NetworkHelper.isNetworkAvailable(MyApp.appContext);

            if (!connected){
                if (FileUtils.fileExists(localPath)){
                    status = "downloaded";
                }else {
                    status = "downloadFailed";
                }
            }else
            {
                int assetIndex = DownloadQueue.getInstance().indexOfAsset(href);
                // next() has moved the cursor past the record in flight, so that record stands one before it.
                int currentIndex = DownloadQueue.getInstance().getPosition() - 1;

                // An asset that is not queued counts as downloaded if its local file exists.
                // Otherwise, off wifi, a file too large for the mobile limit waits for wifi, and
                // anything else is reported as failed. For example, with position 5, an asset at
                // index 4 is downloading, one at 6 is queuing, and one at 2 is downloaded or
                // failed depending on its file.
                if (assetIndex == -1){
                    if (FileUtils.fileExists(localPath)){
                        status = "downloaded";
                    }else {
                        if (NetworkHelper.getNetworkType(MyApp.appContext) == NetworkHelper.NETWORK_WIFI)
                            status = "downloadFailed";
                        else if (!isDownloadAllowed(att.contentLength))
                            status = "waitingWIFI";
                        else
                            status = "downloadFailed";
                    }
                }else if (assetIndex < currentIndex){
                    if (FileUtils.fileExists(localPath)){
                        status = "downloaded";
                    }else {
                        status = "downloadFailed";
                    }
                }else if (assetIndex == currentIndex) {
                    status = "downloading";
                }else{
                    status = "queuing";
                }
            }
        }

        return status;
    }

    public static void scheduleDownloads(){
        ThreadPools.executeSync(new ScheduleDownloadsTask());
    }

    /**
     * Body records are always downloaded, attachment and image records only when isDownloadAllowed
     * passes, and records of any other type never.
     */
    public static boolean shouldDownload(DownloadRecord downloadRecord){
        boolean shouldDownload = false;

        if ("reqBody".equals(downloadRecord.type)){
            shouldDownload = true;
        }else if ("reqAttachment".equals(downloadRecord.type) || "reqImage".equals(downloadRecord.type)){
            shouldDownload = isDownloadAllowed(downloadRecord.contentLength);
        }

        return shouldDownload;
    }

    /**
     * True on wifi, when the wifi-only setting is off, or when the size is within the limit. For
     * example, with a limit of 1,000,000, a 2,000,000-byte file on mobile data with the setting on
     * is refused.
     */
    private static boolean isDownloadAllowed(long contentLength){
        return NetworkHelper.getNetworkType(MyApp.appContext) == NetworkHelper.NETWORK_WIFI
                || !AppSetting.isDownloadUnderWifi()
                || contentLength <= AppSetting.getWifiDownloadLimit();
    }

    /**
     * Enqueues the record only when shouldDownload allows it, and reports whether it did.
     */
    static boolean downloadIfAllowed(DownloadRecord downloadRecord){
        boolean download = shouldDownload(downloadRecord);

        if (download){
            DownloadQueue.getInstance().enqueue(downloadRecord);
        }

        return download;
    }
}
