/*
 * Wipes local account data on an intent-service worker thread. It stops the request dispatcher and
 * the other background services, then closes the database and drops cookies, image caches and
 * downloaded content. If every step succeeded it tells the server with SetWipedRequest. Whatever
 * the outcome, it then clears the account while keeping the base URL, resets the wiping flag,
 * stops the wipe timer and broadcasts completion.
 */
package app.bralavo.service;

import android.app.IntentService;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bralavo.MyApp;
import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import kotg.bralavo.database.BralaVoDbUtil;
import bralavo.drive.box.cmd.BoxContentRefreshTokenService;
import kotg.bralavo.request.SetWipedRequest;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.ImageManager;
import kotg.bralavo.util.NotificationHelper;
import kotg.bralavo.util.RequestDispatcher;

public class ClearService extends IntentService {

    public ClearService() {
        super("ClearService");
    }

    private static boolean running = true;

    private static boolean clearFailed;

    public static void start() {

        Intent intent = new Intent(MyApp.appContext, ClearService.class);
        MyApp.appContext.startService(intent);
    }

    /**
     * Stops background work first and then drops local data. Any exception ends the remaining
     * steps and is logged.
     */
    private static synchronized void stopAndClear() {
        // Reset on each run so that a failure in an earlier wipe does not block the server report
        // for this one.
        clearFailed = false;
        try {
            Logger.log("stop RequestQueue");
            RequestDispatcher.pause();
            // pause() is called again until the dispatcher reports it is idle, so no request is
            // still running when the database is closed below.
            while (RequestDispatcher.isRunning()) {
                RequestDispatcher.pause();
            }

            Logger.log("stop InitDataService");
            InitDataService.stop();
            // Repeated until isReady() turns false, so the sync service does not go on while data
            // is being removed.
            while (InitDataService.isReady()) {
                InitDataService.stop();
            }

            Logger.log("stop UploadService");
            UploadService.stop();

            Logger.log("stop DownloadService");
            DownloadService.stop();
            // Loops until the download service reports it is not running, so no file is written
            // into the content directory after it is cleared.
            while (DownloadService.isRunning()) {
                DownloadService.stop();
            }

            Logger.log("stop PushService");
            PushService.stop();

            Logger.log("stop NetworkMonitorService");
            NetworkMonitorService.stop();

            Logger.log("stop RefreshTokenService");
            BoxContentRefreshTokenService.stop();

            NotificationHelper.getInstance().cancel();
            NotificationHelper.getInstance().clear();

            if (BralaVoDbUtil.getInstance() != null) {
                BralaVoDbUtil.getInstance().close();
            }

            // The sync manager instance is created before the CookieManager is used, because older
            // Android versions need it to exist first.
            CookieSyncManager.createInstance(MyApp.appContext);
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.removeAllCookie();

            ImageManager.getInstance().getLoader().clearMemoryCache();
            // The disk cache is cleared only when storage is available; the memory cache is
            // cleared in every case.
            if (FileUtils.isStorageAvailable()) {
                ImageManager.getInstance().getLoader().clearDiskCache();
            }
            ImageManager.getInstance().getLoader().stop();
            FileUtils.clearDirectory(MyApp.appContext.getExternalFilesDir("kotg/content"));
        } catch (Exception e) {
            clearFailed = true;
            Logger.log("clear failed : " + e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        running = false;

        long t1 = System.currentTimeMillis();
        stopAndClear();

        // The server is told about the wipe only if every clearing step finished without an
        // exception.
        if (!clearFailed) {
            new SetWipedRequest().runSync();
        }

        // The base URL is read before clearAccount() and written back after it, so the app keeps
        // its server address after the account is gone.
        String baseUrl = AppSetting.getValueForBaseUrl();
        AppSetting.clearAccount();

        AppSetting.setValueForBaseUrl(baseUrl);
        AppSetting.setWiping(false);
        // The wipe is finished, so the timer that triggers wipe checks is stopped as well.
        CheckWipeTimerService.stop();

        Intent it = new Intent("kotg.bralavo.clear_service_clear_complete");
        ClearService.this.sendBroadcast(it);

        Logger.log("clear time : " + (System.currentTimeMillis() - t1));
        running = true;
    }
}
