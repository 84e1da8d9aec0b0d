/*
 * Relays the download service's two completion broadcasts to a Handler. A finished task becomes
 * message 3000 and a finished run becomes 3001, and each carries the Intent as obj. The
 * constructor registers the receiver, and unregister detaches it and drops the handler.
 */
package com.bralavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

public class DownloadReceiver extends BroadcastReceiver
{
	private Handler handler;
	public DownloadReceiver(Handler handler, Context context)
	{
		this.handler = handler;
		IntentFilter filter = new IntentFilter();
		filter.addAction("android_download_service_download_task_complete");
		filter.addAction("android_download_service_download_transaction_complete");
		if(context != null)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
			else
				context.registerReceiver(this, filter);
		}
	}
	
    public final void unregister(Context context)
    {
        if(context != null)
        	context.unregisterReceiver(this);
        // With the handler cleared, a broadcast still arriving after unregister does nothing
        // instead of posting to a stale handler.
        handler = null;
    }
    
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(action.equals("android_download_service_download_task_complete"))
		{
			if (handler != null)
				handler.obtainMessage(3000, intent).sendToTarget();
		}
		else if(action.equals("android_download_service_download_transaction_complete"))
		{
			if (handler != null)
				handler.obtainMessage(3001, intent).sendToTarget();
		}
		
	}
}
