/*
 * Finishes the given Activity when a "broadcast_close_activity" broadcast arrives, and registers
 * itself on that activity as soon as it is constructed.
 */
package com.bralavo.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class CloseActivityReceiver extends BroadcastReceiver
{
	private Activity activity = null;
	@SuppressWarnings("unused")
	private CloseListener listener = null;
    
	public CloseActivityReceiver(Activity activity)
	{
		// The activity must not be null, because registerReceiver is called on it directly with no
		// null check.
		this.activity = activity;
        this.listener = null;
		// set the filter of the broadcast receiver and register the filter
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_close_activity");
        // From Android 13 (TIRAMISU) on, the receiver is registered as not exported, so broadcasts
        // from other apps do not reach it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        	activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        else
        	activity.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.finish();
	}
}
