/*
 * Dialog button handler bound to one TabInputFragment; the button index is ignored, so any button
 * wired to it ends the screen the same way.
 */
package com.bralavo.ui.fragment;

import android.content.DialogInterface;

/**
 * Confirm button: drops the typed input through finishWithCancel.
 */
final class TabInputConfirmListener implements DialogInterface.OnClickListener {
	final TabInputFragment fragment;
	
	TabInputConfirmListener(TabInputFragment caller) {
		fragment = caller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.finishWithCancel();
	}
}
