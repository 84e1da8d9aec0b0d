/*
 * Handles a choice from the avatar source list dialog that ProfileClickListener builds, and routes
 * it to the camera or album helpers on MeProfileFragment.
 */
package com.bralavo.ui.fragment;

import android.content.DialogInterface;

import com.bralavo.R;
import com.bralavo.util.FileUtils;
import com.bralavo.util.UiUtils;

final class AvatarSourceListener implements DialogInterface.OnClickListener {
	final ProfileClickListener parent;
	
	AvatarSourceListener(ProfileClickListener listener) {
		parent = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Positions follow the order of the dialog's item array: 0 is the camera entry and 1 is
		// the album entry; any other index does nothing.
		switch (which) {
		case 0:
			MeProfileFragment.openCamera(parent.profileFragment);
			break;
		case 1:
			// The album path checks storage again at the moment of the choice; if storage is
			// unavailable, a toast is shown instead of the picker.
			if (FileUtils.isSdcardAvailable()) {
				MeProfileFragment.pickFromAlbum(parent.profileFragment);
			} else {
				UiUtils.showShortToastRes(parent.profileFragment.getActivity()
						.getApplicationContext(), R.string.toast_no_sdcard);
			}
			break;
		default:break;
		}
	}
}
