/*
 * Holds the socket.io push connection. onCreate builds the client through NotificationBinder into
 * a static field, and onStart sets the default SSL socket factory once per instance. onDestroy
 * disconnects and drops the client, calls TaskManager's dismiss, and resets the push friend-share
 * setting to 0.
 */
package com.bralavo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bralavo.MyApp;
import com.bralavo.NotificationBinder;
import com.bralavo.config.AppSetting;
import com.bralavo.util.TaskManager;

import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import io.socket.SocketIO;

public class PushService extends Service
{
	private boolean destroying = false;
	private boolean sslInitialized = false;
	private static SocketIO pushClient;

	public static void start()
	{
		Context context = MyApp.appContext;
		Intent intent = new Intent(context, PushService.class);
		context.startService(intent);
	}
	public static void stop()
	{
		Context context = MyApp.appContext;
		Intent intent = new Intent(context, PushService.class);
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
		try
		{
			// A malformed URL is only logged and leaves the static pushClient unchanged.
			pushClient = new NotificationBinder().createBindRequest();
		}
		catch( MalformedURLException e )
		{
			e.printStackTrace();
		}
		destroying = false;
		sslInitialized = false;
	}
	@Override
	public void onDestroy()
	{
		destroying = true;
		// Only a connected client is disconnected, but the field is cleared in every case, so the
		// next onCreate builds a fresh one.
		if( pushClient != null && pushClient.isConnected() )
			pushClient.disconnect();
		pushClient = null;
		sslInitialized = false;
		TaskManager.getInstance().dismiss();
		AppSetting.setPushFriendShare(0);
		super.onDestroy();
	}
	@Override
	public void onStart( Intent intent, int startId )
	{
		super.onStart(intent, startId);
		// This guard means repeated startService calls set the SSL factory once, until onCreate or
		// onDestroy resets the flag.
		if( !sslInitialized )
		{
			sslInitialized = true;
			SSLContext sslContext = null;
			try
			{
				try
				{
					// If no default context is available, sslContext stays null and is still
					// passed on; the outer catch logs any exception from setting the factory.
					sslContext = SSLContext.getDefault();
				}
				catch( NoSuchAlgorithmException e )
				{
					e.printStackTrace();
				}
				SocketIO.setDefaultSSLSocketFactory(sslContext);
			}catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}
}
