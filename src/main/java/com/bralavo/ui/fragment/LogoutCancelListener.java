/*
 * Cancel handler for the logout confirmation dialog. It does nothing, so logout is never started
 * from this button.
 */
package com.bralavo.ui.fragment;

import android.content.DialogInterface;

final class LogoutCancelListener implements DialogInterface.OnClickListener {
	final ProfileClickListener parent;

	LogoutCancelListener(ProfileClickListener listener) {
		parent = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
