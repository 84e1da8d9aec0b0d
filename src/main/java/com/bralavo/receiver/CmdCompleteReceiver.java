/*
 * Turns "broadcast_commend_complete" broadcasts into Handler message 3003, carrying the command id
 * and its result. The receiver registers itself on construction when the context is non-null.
 */
package com.bralavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

public class CmdCompleteReceiver extends BroadcastReceiver
{
	private Handler handler;

	public CmdCompleteReceiver(Handler handler, Context context)
	{
		this.handler = handler;
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_commend_complete");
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
		// A missing extra defaults to 0, so a broadcast without "cmdId" or "cmdRspResult" arrives
		// with arg1 or arg2 set to 0.
		int cmdId = intent.getIntExtra("cmdId", 0);
		int cmdResult = intent.getIntExtra("cmdRspResult", 0);
		// The command id goes in arg1 and the result in arg2, e.g. cmdId 7 with result 1 gives
		// what 3003, arg1 7, arg2 1.
		handler.obtainMessage(3003, cmdId, cmdResult).sendToTarget();
	}
}
