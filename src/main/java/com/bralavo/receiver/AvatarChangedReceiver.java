/*
 * Forwards each "broadcast_avatar_changed" broadcast to a Handler as message 3002, with no extras.
 * The constructor registers the receiver itself, so building one starts listening. With a null
 * context nothing is registered and no message is sent.
 */
package com.bralavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

public class AvatarChangedReceiver extends BroadcastReceiver
{
	private Handler handler;

	public AvatarChangedReceiver(Handler handler, Context context)
	{
		this.handler = handler;
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_avatar_changed");
		if(context != null)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
			else
				context.registerReceiver(this, filter);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		handler.obtainMessage(3002).sendToTarget();
	}
}
