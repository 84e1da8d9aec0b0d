/*
 * Cancel handler for a TabInputFragment dialog. It does nothing, leaving the input and the screen
 * as they were.
 */
package com.bralavo.ui.fragment;

import android.content.DialogInterface;

final class TabInputCancelListener implements DialogInterface.OnClickListener {
	final TabInputFragment fragment;
	
	TabInputCancelListener(TabInputFragment caller) {
		fragment = caller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
