package com.bralavo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bralavo.MyApp;

/**
 * Runs the wipe check now and then every interval while the service exists: WipeCheckHandler
 * starts CheckWipedService and posts message 0 again after interval. reset stops the cycle.
 */
public class CheckWipeTimerService extends Service {

	/** Time between two wipe checks, in milliseconds. */
	final long interval = 5 * 60 * 1000L;

	final Handler handler = new WipeCheckHandler(this);

	public static void reset() {
		Intent intent = new Intent(MyApp.appContext, CheckWipeTimerService.class);
		MyApp.appContext.stopService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onDestroy() {
		handler.removeMessages(0);
		super.onDestroy();
	}
}
