/*
 * Confirm handler for the logout dialog shown by ProfileClickListener; the press starts logout
 * through MeProfileFragment's static helper on the owning fragment.
 */
package com.bralavo.ui.fragment;

import android.content.DialogInterface;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final ProfileClickListener parent;
	
	LogoutConfirmListener(ProfileClickListener listener) {
		parent = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MeProfileFragment.logout(parent.profileFragment);
	}
}
