/*
 * Downloads the queued files from DownloadQueue in a started service and reports progress through
 * notifications and broadcasts. Each start command submits a DownloadRunner to the download pool,
 * and the runner drives download(). download() takes tasks one at a time, sends a GET for each and
 * refreshes the counts after every file. stop() destroys the service, which sets the instance stop
 * flag and submits an AbortDownloadTask. The loop checks that flag before and after each request.
 */
package app.bralavo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.download.DownloadTask;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.HttpHelper;
import kotg.bralavo.util.NotificationHelper;
import kotg.bralavo.util.ThreadPools;

import org.apache.http.client.methods.HttpUriRequest;

public class DownloadService extends Service {

    /**
     * Per-instance stop flag; onDestroy sets it and download() reads it on the worker thread to
     * leave the loop.
     */
    private boolean stopped = false;

    static boolean running = false;

    /**
     * Holds the request being sent right now. It is nulled between tasks and at the end, and it is
     * static so that code without the service instance can reach it.
     */
    static HttpUriRequest currentRequest = null;

    public static void start() {
        Intent intent = new Intent(MyApp.appContext, DownloadService.class);
        MyApp.appContext.startService(intent);
    }

    /**
     * Broadcasts the index of completed contents and the total count so that screens can show
     * progress.
     */
    private void sendProgress(int current, int size) {
        Intent it = new Intent("android_download_service_download_progress");
        it.putExtra("download_cur_index", current);
        it.putExtra("download_queue_count", size);
        this.sendBroadcast(it);
    }

    public static void stop() {

        Intent intent = new Intent(MyApp.appContext, DownloadService.class);
        MyApp.appContext.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean isRunning() {
        return DownloadService.running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stopped = false;
        running = false;
    }

    @Override
    public void onDestroy() {
        // The flag is set before the abort is submitted, so the loop sees the stop when the
        // current request returns.
        stopped = true;
        cancelDownloads();
        if(!DownloadService.running) {
            NotificationHelper.getInstance().cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Every start command submits a new DownloadRunner.
        ThreadPools.executeDownloadHttp(new DownloadRunner(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public static void cancelDownloads() {
        // The abort runs on the parallel pool, so onDestroy does not wait for it.
        ThreadPools.executeParallel(new AbortDownloadTask());
    }

    /**
     * Downloads until next() returns null or a stop is seen. Counts are of unique contents. The
     * completion broadcast and queue clear also run after a stop. An exception cancels the
     * notification and still runs both.
     */
    public final void download() {
        try {
            Logger.log("DownloadService size :" + DownloadQueue.getInstance().size());
            // Progress counts unique contents, not raw queue entries, so a file queued twice
            // counts once.
            int size = DownloadQueue.getInstance().countUniqueContents();
            // With 5 unique contents the text is formatted with (5, 0, 5) before any download
            // starts.
            String progressText = String.format(getString(R.string.notification_syncing_progress_text), size, 0, size);
            sendProgress(0,size);
            if(!stopped) {
                NotificationHelper.getInstance().showProgress(progressText);
            }

            String dbTicker = getString(R.string.notification_syncing_ticker_text);

            // With no storage the loop is skipped, but the completion broadcast and queue clear
            // below still run.
            if (FileUtils.isStorageAvailable()) {
                currentRequest = null;
                DownloadTask task = DownloadQueue.getInstance().next();
                int index = 0;
                while (task != null) {

                    Logger.log("download service url:" + task.url);
                    currentRequest = null;
                    // Checked before each request, so no new download starts after a stop.
                    if(stopped) {
                        break;
                    }
                    int debugSize = DownloadQueue.getInstance().size();
                    // On this server type a relative path such as "/files/a" is prefixed with the
                    // base URL; absolute URLs are used as they are.
                    if (AppSetting.isCkServer() && !task.url.startsWith("http")) {
                        task.url = AppSetting.getBaseUrl() + task.url;

                    }
                    DownloadListener listener = new DownloadListener(this, task.url);

                    long t1 = System.currentTimeMillis();

                    currentRequest = HttpHelper.createRequest(task.url, "GET");

                    // Requests to this server type carry the stored cookies and the auth header.
                    if (AppSetting.isCkServer()) {
                        currentRequest.addHeader("Cookie", AppSetting.getCookies());
                        currentRequest.addHeader("XSS-Tag", AppSetting.getAuthHeader());
                    }

                    // The result code is only logged; success or failure shows up in the queue
                    // counts read next.
                    int result = HttpHelper.downloadRequest(this, currentRequest, task.filePath, task, true, listener);
                    long debugTime = System.currentTimeMillis() - t1;
                    int cSize = DownloadQueue.getInstance().countCompletedUnique();
                    // Both counts are read again after each file because the queue may have
                    // changed during the download.
                    size = DownloadQueue.getInstance().countUniqueContents();

                    progressText = String.format(getString(R.string.notification_syncing_progress_text), size, cSize, size);
                    // Checked again after the request returns; a stop here cancels the
                    // notification instead of posting progress for this task.
                    if(stopped) {
                        NotificationHelper.getInstance().cancel();
                        break;
                    }
                    NotificationHelper.getInstance().showProgress(dbTicker, progressText);
                    sendProgress(cSize, size);

                    Intent it = new Intent("android_download_service_download_task_complete");
                    it.putExtra("download_request_obj", task);
                    this.sendBroadcast(it);

                    Logger.log("debugIndex : " + index + "; debugSize : " + debugSize + "; requestCount : " + size + ";debugTime : " + debugTime + "; debugResult : " + result + "; completeCount : " + cSize + ";saveFileName : " + task.filePath + "; url : " + task.url);

                    task = DownloadQueue.getInstance().next();
                    index++;
                }
            }
            currentRequest = null;

            if(stopped) {
                NotificationHelper.getInstance().cancel();
            } else {
                String tmpComplete = getString(R.string.notification_sync_complete_text);
                // Tasks still pending count as failed; with 10 unique contents and 2 pending the
                // text gets (8, 2).
                int failCount = DownloadQueue.getInstance().countPending();
                int totalCount = DownloadQueue.getInstance().countUniqueContents();
                tmpComplete = String.format(tmpComplete, (totalCount - failCount), failCount);
                NotificationHelper.getInstance().showComplete(tmpComplete);
            }

            Intent it = new Intent("android_download_service_download_transaction_complete");
            this.sendBroadcast(it);
            // The queue is emptied after each run, whether it ended normally or by a stop.
            DownloadQueue.getInstance().clear();

        } catch (Exception e) {
            e.printStackTrace();
            currentRequest = null;
            NotificationHelper.getInstance().cancel();
            this.sendBroadcast(new Intent("android_download_service_download_transaction_complete"));
            DownloadQueue.getInstance().clear();
        }

        Logger.log("DownloadService IsServiceStop : " + stopped);
    }
}
