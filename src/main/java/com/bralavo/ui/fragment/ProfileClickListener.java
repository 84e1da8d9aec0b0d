/*
 * Click handler for the profile screen's rows. The avatar row opens a camera/album chooser whose
 * result goes to AvatarSourceListener. The nickname row launches a text input screen for a result.
 * Clear cache logs an analytics event and runs the fragment's cache clear, while log out logs an
 * event and shows a confirmation dialog wired to LogoutConfirmListener and LogoutCancelListener.
 */
package com.bralavo.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;
import com.bralavo.model.SyncSettings;
import com.bralavo.ui.activity.TabInputActivity;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.UiUtils;
import com.bralavo.util.FileUtils;
import com.bralavo.AnalyticsTracker;
import com.bralavo.EventActions;
import com.bralavo.ScreenNames;

final class ProfileClickListener implements View.OnClickListener {
	final MeProfileFragment profileFragment;

	ProfileClickListener(MeProfileFragment fragment) {
		profileFragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.layoutAvatar:
			// Without external storage, no chooser is shown, only a toast.
			if (FileUtils.isSdcardAvailable()) {
				DialogInterface.OnClickListener listener = new AvatarSourceListener(this);
				
				// The order of this array sets the indices AvatarSourceListener switches on:
				// camera is 0 and album is 1.
				String[] methods = new String[] {
						profileFragment.getString(R.string.text_view_get_avatar_from_camera),
						profileFragment.getString(R.string.text_view_get_avatar_from_album) 
				};
				
				UiUtils.showListDialog(profileFragment.getActivity(),
						profileFragment.getString(R.string.text_view_set_avatar), methods, listener);
			} else {
				UiUtils.showShortToastRes(profileFragment.getActivity().getApplicationContext(),
						R.string.toast_no_sdcard);
			}
			break;
		case R.id.textViewNickname:
			// Nothing happens until the fragment has a loaded user.
			if (profileFragment.user != null) {
				Intent intent = new Intent(profileFragment.getActivity().getApplicationContext(), TabInputActivity.class);
				// The current name, after stripAccountPrefix, becomes the starting text of the
				// input screen.
				IntentUtils.putInputString(intent,
						MeProfileFragment.stripAccountPrefix(profileFragment.user
								.name));

				SyncSettings settings = new SyncSettings();
				// The input screen's title text travels in the sessionKey field of a SyncSettings
				// object.
				settings.sessionKey = profileFragment.getString(R.string.title_text_update_nickname);
				IntentUtils.putInputProperty(intent, settings);

				IntentUtils.putInputStringTag(intent, "updateNickname");
				// The edited result comes back to the fragment's onActivityResult with request
				// code 17.
				profileFragment.startActivityForResult(intent, 17);
			}
			break;
		case R.id.clear_cache: {
			AnalyticsTracker client = AnalyticsTracker.getInstance();
			client.sendEvent(EventActions.clearCache,
					ScreenNames.meMyProfile);
			
			// This toast appears when clearing begins; the clearing itself is left to
			// MeProfileFragment.clearCache.
			UiUtils.showShortToastRes(profileFragment.getActivity().getApplicationContext(), R.string.toast_begin_clear_cache);
			MeProfileFragment.clearCache(profileFragment);
		}
			break;
		case R.id.log_out: {
			// 统计
			AnalyticsTracker client = AnalyticsTracker.getInstance();
			client.sendEvent(EventActions.userLogout,
					ScreenNames.meMyProfile);
			// Only the confirm listener acts; the cancel listener has an empty body.
			DialogInterface.OnClickListener okListener = new LogoutConfirmListener(this);
			DialogInterface.OnClickListener cancelListener = new LogoutCancelListener(this);
			UiUtils.showDialog(profileFragment.getActivity(), profileFragment.getString(R.string.notice_confirm_logout),
					profileFragment.getString(R.string.notice_quit_confirm_ok),
					okListener, profileFragment.getString(R.string.notice_quit_confirm_cancel), cancelListener);
		}
			break;
		default:
			break;
		}
	}
}
