/*
 * Receiver that completes the logout flow. It closes the loading dialog, broadcasts a request to
 * close all activities, leaves the current screen and opens the pre-login screen as a fresh task.
 */
package com.bralavo.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bralavo.ui.activity.ActivityPreLogin;

final class LogoutReceiver extends BroadcastReceiver {
	final MeProfileFragment profileFragment;

	LogoutReceiver(MeProfileFragment fragment) {
		profileFragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent data) {
		// The logout dialog is closed before any screen is closed or opened.
		MeProfileFragment.dismissLoadingDialog(profileFragment);
		
		// 发送广播，关闭所有Activity
		Intent intent = new Intent("broadcast_close_activity");
		// Both getActivity() calls assume the fragment is still attached when the broadcast
		// arrives.
		profileFragment.getActivity().sendBroadcast(intent);

		// 关闭我页面
		profileFragment.getActivity().onBackPressed();

		// 打开登陆页面
		intent = new Intent(profileFragment.getActivity(), ActivityPreLogin.class);
		// NEW_TASK together with CLEAR_TASK removes any activities left in the task, so Back from
		// the login screen does not return into the app.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		profileFragment.startActivity(intent);
	}
}
