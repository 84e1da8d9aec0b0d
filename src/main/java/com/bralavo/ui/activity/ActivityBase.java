/*
 * Same wipe-check lifecycle as ActionBaseActivity, for plain Activity subclasses. The receiver is
 * created in onCreate, then unregistered and released in onDestroy before the superclass call.
 */
package com.bralavo.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.bralavo.receiver.NeedWipeReceiver;
import com.bralavo.service.CheckWipedService;
import com.bralavo.util.UiUtils;

public class ActivityBase extends Activity {
	private NeedWipeReceiver wipeReceiver;
	private boolean wasBackground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (wipeReceiver == null) {
			wipeReceiver = new NeedWipeReceiver(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (wipeReceiver != null) {
			wipeReceiver.unregister();
			wipeReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wasBackground) {
			CheckWipedService.start();
		}
		// Recomputed after the check, so a trip to the background leads to one start of
		// CheckWipedService on the next resume.
		wasBackground = !UiUtils.isAppInForeground(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		wasBackground = !UiUtils.isAppInForeground(this);
	}
}
