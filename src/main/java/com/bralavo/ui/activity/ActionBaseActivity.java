/*
 * Base class for AppCompat screens. It holds a NeedWipeReceiver for the activity's lifetime and
 * starts CheckWipedService when the screen resumes after the app has been in the background.
 */
package com.bralavo.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bralavo.receiver.NeedWipeReceiver;
import com.bralavo.service.CheckWipedService;
import com.bralavo.util.UiUtils;

public class ActionBaseActivity extends AppCompatActivity {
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
		// wasBackground is set in onStop and set again after each resume. For example, stopping
		// while another app is in front sets it true, so the next onResume starts the service once
		// and then recomputes the flag.
		if (wasBackground) {
			CheckWipedService.start();
		}
		wasBackground = !UiUtils.isAppInForeground(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		wasBackground = !UiUtils.isAppInForeground(this);
	}
}
