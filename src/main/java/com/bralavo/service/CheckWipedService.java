/*
 * Asks the server whether this device has been wiped. If it has, it marks the app as wiping,
 * broadcasts NEED_WIPE so NeedWipeReceiver instances finish their activities, and starts
 * ClearService to erase local data. start uses the application context, so it can be called
 * without an Activity.
 */
package com.bralavo.service;

import android.app.IntentService;
import android.content.Intent;

import com.bralavo.MyApp;
import com.bralavo.config.AppSetting;
import com.bralavo.net.request.GetWipedStatusRequest;
import com.bralavo.util.CommonUtils;

public class CheckWipedService extends IntentService {
	private static boolean running = true;

	public static void start() {
		Intent intent = new Intent(MyApp.appContext, CheckWipedService.class);
		MyApp.appContext.startService(intent);
	}

	public CheckWipedService() {
		super("CheckWipedService");
	}

	private synchronized void checkAndWipe() {
		CheckWipedService.running = false;
		// With no stored auth token, the server is not asked at all.
		if (CommonUtils.isNotEmpty(AppSetting.getAuthToken())) {
			GetWipedStatusRequest request = new GetWipedStatusRequest();
			request.runSync();
			if (GetWipedStatusRequest.isOk(request)) {
				GetWipedStatusRequest response = request;
				if (response.wiped) {
					AppSetting.setWiping(true);
					Intent activitIintent = new Intent(
							"com.bralavo.service.CheckWipedService.NEED_WIPE");
					sendBroadcast(activitIintent);
					ClearService.start();
				}
			}
		}
		CheckWipedService.running = true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		checkAndWipe();
	}

}
