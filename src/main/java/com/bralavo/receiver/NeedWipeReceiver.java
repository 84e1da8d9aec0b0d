/*
 * Finishes its Activity when CheckWipedService broadcasts the NEED_WIPE action, so screens close
 * once the server reports the device as wiped. The constructor registers on the activity only if
 * it is non-null, and unregister detaches from that same activity.
 */
package com.bralavo.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.bralavo.util.CommonUtils;

public class NeedWipeReceiver extends BroadcastReceiver {
	private Activity activity = null;

	public NeedWipeReceiver(Activity activity) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bralavo.service.CheckWipedService.NEED_WIPE");
		this.activity = activity;
		if (this.activity != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.activity.registerReceiver(this, filter);
			}
		}
	}

	public final void unregister() {
		if (this.activity != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so call this once, after registration succeeded.
			this.activity.unregisterReceiver(this);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The action is checked for emptiness first, so a broadcast with no action is ignored.
		if (CommonUtils.isNotEmpty(action)) {
			if ("com.bralavo.service.CheckWipedService.NEED_WIPE".equals(action)) {
				this.activity.finish();
			}
		}
	}
}
