package com.bralavo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bralavo.model.SyncSettings;
import com.bralavo.ui.fragment.SingleFragmentActivity;
import com.bralavo.ui.fragment.TabInputFragment;

/**
 * One-line text input (nickname, new tag name). TabInputFragment reads the extras "inputString",
 * "inputProperty" (a SyncSettings) and "inputStringTag" from this screen's intent and returns the
 * text as its result; the screen title is the property's sessionKey.
 */
public class TabInputActivity extends SingleFragmentActivity {

	@Override
	protected final Fragment createFragment() {
		return new TabInputFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The up button, which TabInputFragment's menu handles.
		getSupportActionBar().a(true);
		SyncSettings inputProperty = (SyncSettings) getIntent().getSerializableExtra("inputProperty");
		if (inputProperty != null && inputProperty.sessionKey != null) {
			setTitle(inputProperty.sessionKey);
		}
	}
}
