/*
 * Downloads the queued DownloadRecords one at a time to their file paths and reports progress
 * through TaskManager and broadcasts. onStart hands a DownloadRunnable built with this service to
 * the download thread pool. downloadAll walks DownloadQueue.next(), sends a progress broadcast and
 * a "task complete" broadcast per file, and ends with a "transaction complete" broadcast and an
 * emptied queue. stop() destroys the service, and onDestroy sets serviceStopped so the loop breaks
 * after the current transfer, then runs AbortDownloadTask.
 */
package com.bralavo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.download.DownloadQueue;
import com.bralavo.download.DownloadRecord;
import com.bralavo.util.FileUtils;
import com.bralavo.util.HttpUtils;
import com.bralavo.util.Logger;
import com.bralavo.util.TaskManager;
import com.bralavo.util.ThreadPools;

import org.apache.http.client.methods.HttpUriRequest;

public class DownloadService extends Service {
    /**
     * Static, so ClearService and others read it through isDownloading without an instance;
     * onCreate resets it to false.
     */
    static boolean downloading = false;
    /**
     * Set only by onDestroy. downloadAll checks it before and after each transfer, so a stop ends
     * the loop within one file.
     */
    private boolean serviceStopped = false;
    /**
     * Static, so the request in flight can be reached without the instance; it is null between
     * files and after the loop.
     */
    static HttpUriRequest currentRequest = null;

    /**
     * Reports completed documents and the total, e.g. 3 and 10 after three of ten documents.
     */
    private void sendProgress(int curIndex, int queueCount) {
        Intent intent = new Intent(
                "android_download_service_download_progress");
        intent.putExtra("download_cur_index", curIndex);
        intent.putExtra("download_queue_count", queueCount);
        sendBroadcast(intent);
    }

    public static void start() {
        Intent intent = new Intent(MyApp.appContext, DownloadService.class);
        MyApp.appContext.startService(intent);
    }

    public static void stop() {
        Intent intent = new Intent(MyApp.appContext, DownloadService.class);
        MyApp.appContext.stopService(intent);
    }

    public static boolean isDownloading() {
        return downloading;
    }

    public static void runCleanup() {
        ThreadPools.executeSync(new AbortDownloadTask());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceStopped = false;
        downloading = false;
    }

    @Override
    public void onDestroy() {
        serviceStopped = true;
        runCleanup();
        // The notification is cancelled here only when no download is flagged as running.
        if (!downloading) {
            TaskManager.getInstance().cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        DownloadRunnable runnable = new DownloadRunnable(this);
        ThreadPools.executeDownloadHttp(runnable);
    }

    public final void downloadAll() {
        // Counts are of distinct documents, so several records for one document count once. The
        // text format gets total, completed and total, e.g. 10, 0, 10 at the start.
        int requestCount = DownloadQueue.getInstance().countDistinctDocuments();
        String syncNormalTextFormat = getString(R.string.notification_syncing_progress_text);
        String syncNormalText = String.format(syncNormalTextFormat,
                requestCount, 0, requestCount);
        sendProgress(0, requestCount);
        if (!serviceStopped) {
            TaskManager.getInstance().showSyncing(syncNormalText);
        }
        String syncNormalTickerText = getString(R.string.notification_syncing_ticker_text);

        // Without external storage nothing is fetched, but the completion notice, final broadcast
        // and queue clear below still happen.
        if (FileUtils.isSdCardAvailable()) {
            currentRequest = null;
            int index = 0;
            DownloadRecord download = DownloadQueue.getInstance().next();
            while (download != null) {
                this.currentRequest = null;
                if (serviceStopped)
                    break;
                int debugSize = DownloadQueue.getInstance().size();
                // On the CK server a URL that does not start with "http" is treated as relative:
                // the base URL is prefixed and the result is stored back into the record.
                if (AppSetting.isCkServer() && !download.url.startsWith("http")) {
                    download.url = AppSetting.getBaseUrl() + download.url;
                }
                String downloadUrl = download.url;
                CacheDownloadListener downloadListener = new CacheDownloadListener(this, downloadUrl);
                long startTime = System.currentTimeMillis();
                this.currentRequest = HttpUtils.buildRequest(download.url, "GET", null, null);
                if (AppSetting.isCkServer()) {
                    this.currentRequest.addHeader("Cookie", AppSetting.getCookies());
	                this.currentRequest.addHeader("XSS-Tag", AppSetting.getAuthHeader());
                }
                int syncResult = HttpUtils.executeDownload(this, this.currentRequest, download.filePath, download, true, downloadListener);
                
                long debugTime = System.currentTimeMillis() - startTime;
                // Both counts are read again after every transfer, so the text shows the queue as
                // it stands at that moment, e.g. 4 completed of 10.
                int completeCount = DownloadQueue.getInstance().countCompletedDocuments();
                requestCount = DownloadQueue.getInstance().countDistinctDocuments();
                syncNormalText = String.format(syncNormalTextFormat,
                        requestCount, completeCount, requestCount);
                // A stop during the transfer cancels the notification and skips this file's
                // progress and task-complete broadcasts.
                if (serviceStopped) {
                    TaskManager.getInstance().cancel();
                    break;
                }
                TaskManager.getInstance().updateProgress(syncNormalTickerText, syncNormalText);

                sendProgress(completeCount, requestCount);

                Intent intent = new Intent("android_download_service_download_task_complete");
                intent.putExtra("download_request_obj", download);
                sendBroadcast(intent);
                Logger.info("debugIndex : " + index
                        + "; debugSize : " + debugSize
                        + "; requestCount : " + requestCount + ";" + "debugTime : " + debugTime
                        + "; debugResult : " + syncResult + "; " + "completeCount : "
                        + completeCount + ";" + "saveFileName : " + download.filePath + "; "
                        + "url : " + download.url);
                download = DownloadQueue.getInstance().next();
                index++;
            }
        }
        currentRequest = null;

        if (serviceStopped) {
            TaskManager.getInstance().cancel();
        } else {
            String syncCompleteTextFormat = getString(R.string.notification_sync_complete_text);
            // Failed means records whose file is missing, so 10 documents with 2 missing gives the
            // text 8 and 2.
            int debugFailedCount = DownloadQueue.getInstance().countMissingFiles();
            requestCount = DownloadQueue.getInstance().countDistinctDocuments();
            String syncCompleteText = String.format(
                    syncCompleteTextFormat, requestCount
                            - debugFailedCount,
                    debugFailedCount);
            TaskManager.getInstance().showComplete(syncCompleteText);
        }

        // Sent whether the run finished or was stopped. The queue is then emptied, so the next
        // start begins from new records.
        Intent intent = new Intent("android_download_service_download_transaction_complete");
        sendBroadcast(intent);
        DownloadQueue.getInstance().clear();
        Logger.info("DownloadService IsServiceStop : " + serviceStopped);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
