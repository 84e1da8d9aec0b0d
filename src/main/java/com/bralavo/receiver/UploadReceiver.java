/*
 * Relays upload broadcasts to a Handler. "com_bralavo_service_upload_complete" becomes message
 * 3004 and "com_bralavo_service_upload_progress" becomes 3005, each with the Intent as obj so its
 * extras stay readable. The constructor registers the receiver when the context is non-null.
 */
package com.bralavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

public class UploadReceiver extends BroadcastReceiver
{
	private Handler handler = null;
	public UploadReceiver(Handler handler, Context context)
	{
		this.handler = handler;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com_bralavo_service_upload_complete");
		filter.addAction("com_bralavo_service_upload_progress");
		if (context != null)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
			else
				context.registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(action.equals("com_bralavo_service_upload_complete"))
		{
			// A null handler drops the broadcast silently instead of throwing.
			if (handler != null)
				handler.obtainMessage(3004, intent).sendToTarget();
		}
		else if(action.equals("com_bralavo_service_upload_progress"))
		{
			if (handler != null)
				handler.obtainMessage(3005, intent).sendToTarget();
		}
	}
}
