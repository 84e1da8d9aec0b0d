/*
 * Android service that drives periodic token refresh: onCreate posts the first message to
 * RefreshHandler, whose handleMessage refreshes tokens and reposts itself every five minutes until
 * onDestroy clears the queue.
 */
package com.bralavo.drive.box.cmd;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bralavo.MyApp;

public class BoxContentRefreshTokenService extends Service {
	public static void start() {
		MyApp.appContext.startService(new Intent(MyApp.appContext, BoxContentRefreshTokenService.class));
	}
	
	public static void stop() {
		MyApp.appContext.stopService(new Intent(MyApp.appContext, BoxContentRefreshTokenService.class));
	}

	Handler handler = new RefreshHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.handler.sendEmptyMessage(0);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// Removing every pending message ends the five-minute loop; otherwise the handler would
		// keep rescheduling itself after the service is gone.
		this.handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
