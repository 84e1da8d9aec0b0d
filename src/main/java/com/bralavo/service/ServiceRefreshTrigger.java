package com.bralavo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralavo.util.ThreadPools;

/**
 * NetworkMonitorService's connectivity receiver: each connectivity change runs a
 * ServiceRefreshTask off the main thread.
 */
final class ServiceRefreshTrigger extends BroadcastReceiver {

	final NetworkMonitorService service;

	ServiceRefreshTrigger(NetworkMonitorService networkMonitorService) {
		service = networkMonitorService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ThreadPools.executeEvent(new ServiceRefreshTask(this));
	}
}
