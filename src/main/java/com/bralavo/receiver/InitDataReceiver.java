/*
 * Turns an "action_after_send_req" broadcast into an empty Handler message whose what is the "req"
 * extra. "action_before_send_req" is accepted and has no effect.
 */
package com.bralavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class InitDataReceiver extends BroadcastReceiver
{
	private Handler handler;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if("action_after_send_req".equals(action))
		{
			// A missing "req" extra gives 0, which is sent as message 0.
			int req = intent.getIntExtra("req", 0);
			if(handler != null)
			{
				handler.sendEmptyMessage(req);
			}
		}else if("action_before_send_req".equals(action)){
		}
	}
}
