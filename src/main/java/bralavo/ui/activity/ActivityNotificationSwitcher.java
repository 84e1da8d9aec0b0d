/*
 * Adds no layout or behaviour beyond ActivityBase; it only reports screen id 26.
 */
package bralavo.ui.activity;

import android.os.Bundle;

import kotg.bralavo.ui.activity.base.ActivityBase;

public class ActivityNotificationSwitcher extends ActivityBase {
	@Override
	protected final int getScreenId() {
		return 26;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
