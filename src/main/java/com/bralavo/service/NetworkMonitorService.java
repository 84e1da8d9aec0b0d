/*
 * Keeps a ServiceRefreshTrigger registered for connectivity changes for as long as the service
 * lives: onCreate registers it and onDestroy removes it. start and stop use the application
 * context, so they can be called without an Activity.
 */
package com.bralavo.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.bralavo.MyApp;

public class NetworkMonitorService extends Service
{
	private BroadcastReceiver connectivityReceiver;

	public static void start()
	{
		Context context = MyApp.appContext;
		Intent intent = new Intent(context, NetworkMonitorService.class);
		context.startService(intent);
	}
	public static void stop()
	{
		Context context = MyApp.appContext;
		Intent intent = new Intent(context, NetworkMonitorService.class);
		context.stopService(intent);
	}

	@Override
	public IBinder onBind( Intent arg0 )
	{
		return null;
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
        connectivityReceiver = new ServiceRefreshTrigger(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // This system broadcast is registered without an export flag on every Android level,
        // unlike the receivers in the receiver package.
        registerReceiver(connectivityReceiver, filter);
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
        // The null check makes a repeated onDestroy skip unregistering instead of throwing for a
        // receiver that is already removed.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
	}
	@Override
	public void onStart( Intent intent, int startId )
	{
		super.onStart(intent, startId);
	}
}
