/*
 * Erases local data after a remote wipe. It stops the request queue and the sync, upload,
 * download, push, network and token services, closes the database, and removes cookies, image
 * caches and the downloaded content directory. It then clears the account but keeps the base URL.
 * Work runs on the IntentService worker thread and ends with a
 * "com.bralavo.clear_service_clear_complete" broadcast. The cleared flag carries clearAll's
 * outcome into onHandleIntent, which reports the wipe to the server only on success.
 */
package com.bralavo.service;

import android.app.IntentService;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bralavo.MyApp;
import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import com.bralavo.drive.box.cmd.BoxContentRefreshTokenService;
import com.bralavo.net.request.SetDeviceWipedRequest;
import com.bralavo.util.FileUtils;
import com.bralavo.util.ImageLoader;
import com.bralavo.util.Logger;
import com.bralavo.util.RequestHandler;
import com.bralavo.util.TaskManager;

import java.io.File;

public class ClearService extends IntentService {
	private static boolean running = true;
	/**
	 * Set by clearAll: false on entry, and true only after the last delete step returns.
	 */
	private static boolean cleared = false;

	public static void start() {
		Intent intent = new Intent(MyApp.appContext, ClearService.class);
		MyApp.appContext.startService(intent);
	}

	public ClearService() {
		super("ClearService");
	}

	/**
	 * Workers are stopped before the database is closed and files are deleted. Any exception
	 * skips all remaining steps and is logged, and the wipe is then not reported to the server.
	 */
	private static synchronized void clearAll() {
		cleared = false;
		try {
			Logger.info("stop RequestQueue");
			RequestHandler.stop();
			// The stop call is repeated until isRunning turns false, so the steps below run only
			// after the request queue has halted.
			while (RequestHandler.isRunning()) {
				RequestHandler.stop();
			}
			Logger.info("stop InitDataService");
			InitDataService.stop();
			while (InitDataService.isStarted()) {
				InitDataService.stop();
			}
			Logger.info("stop UploadService");
			UploadService.stopUploadService();
			Logger.info("stop DownloadService");
			DownloadService.stop();
			while (DownloadService.isDownloading()) {
				DownloadService.stop();
			}
			Logger.info("stop PushService");
			PushService.stop();
			Logger.info("stop NetworkMonitorService");
			NetworkMonitorService.stop();
			Logger.info("stop RefreshTokenService");
			BoxContentRefreshTokenService.stop();
			TaskManager.getInstance().cancel();
			TaskManager.getInstance().dismiss();
			if (AppDatabase.getInstance() != null) {
				AppDatabase.getInstance();
				AppDatabase.close();
			}
			CookieSyncManager.createInstance(MyApp.appContext);
			CookieManager.getInstance().removeAllCookie();
			ImageLoader.getInstance().getImageLoader().clearMemoryCache();
			// The disk cache is cleared only when FileUtils reports the SD card as available; the
			// memory cache is cleared either way.
			if (FileUtils.isSdCardAvailable()) {
				ImageLoader.getInstance().getImageLoader().clearDiskCache();
			}
			ImageLoader.getInstance().getImageLoader().stop();
			File dir = MyApp.appContext
					.getExternalFilesDir("cmk/content");
			FileUtils.deleteDirectory(dir);
			cleared = true;
		} catch (Exception e) {
			Logger.info("clear failed : " + e);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ClearService.running = false;
		long clearBegin = System.currentTimeMillis();

		clearAll();

		// Runs before clearAccount, so the request still sees the stored account settings. The
		// server is told about the wipe only when every clear step ran.
		if (cleared) {
			new SetDeviceWipedRequest().runSync();
		}
		// The base URL is read first and written back after clearAccount, so it survives the wipe.
		// InitDataService then does not queue RegisterDeviceRequest on the next sync.
		String baseUrl = AppSetting.getValueForBaseUrl();
		AppSetting.clearAccount();
		AppSetting.setValueForBaseUrl(baseUrl);

		// The wiping flag set by CheckWipedService is cleared and the timer is reset, whether or
		// not the clear succeeded.
		AppSetting.setWiping(false);
		CheckWipeTimerService.reset();

		Intent activitIintent = new Intent("com.bralavo.clear_service_clear_complete");
		sendBroadcast(activitIintent);
		long clearTime = System.currentTimeMillis() - clearBegin;
		Logger.info("clear time : " + clearTime);
		ClearService.running = true;
	}
}
