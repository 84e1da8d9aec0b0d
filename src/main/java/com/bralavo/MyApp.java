package com.bralavo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.bralavo.config.AppSetting;
import com.bralavo.util.CryptoUtils;
import com.bralavo.util.PrefsStore;
import com.bralavo.util.StringCipher;
import com.bralavo.util.StringUtils;

import kotg.bralavo.util.PinyinHelper;

/**
 * The application: holds the contexts the rest of the code reaches statically, the analytics
 * tracker and the handlers the document screens share, and runs the start-up that nothing else
 * runs (preferences, the string cipher, the settings and the pinyin tables).
 */
public class MyApp extends Application {
	public static Context appContext;
	public static MyApp instance;
	public static Context mainApplicationContext;

	private static com.google.android.gms.analytics.Tracker tracker;

	private Handler workerHandler;
	private Handler mainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		instance = this;
		mainApplicationContext = appContext;

		PrefsStore.initialize(this);
		StringCipher.initInstance(CryptoUtils.deriveTokenKey(getPackageName()));
		AppSetting.getInstance(this);
		PinyinHelper.initialize(this);
		StringUtils.initialize(this);
	}

	public static synchronized com.google.android.gms.analytics.Tracker getTracker() {
		if (tracker == null) {
			tracker = new com.google.android.gms.analytics.Tracker();
		}
		return tracker;
	}

	public Handler getWorkerHandler() {
		return workerHandler;
	}

	public void setWorkerHandler(Handler handler) {
		workerHandler = handler;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	public void setMainHandler(Handler handler) {
		mainHandler = handler;
	}
}
