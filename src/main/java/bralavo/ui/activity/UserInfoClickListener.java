/*
 * Handles taps on the user info screen: back, avatar change, nickname edit, logout confirmation
 * and cache clearing. Each action finishes the activity or starts a dialog, a screen or a task on
 * it, and any exception is printed and swallowed.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.model.Config;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.UiUtils;

final class UserInfoClickListener implements View.OnClickListener {

	final ActivityUserInfo activity;

	UserInfoClickListener(ActivityUserInfo activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = null;
		try {
			final int id = v.getId();
			switch (id) {
			case R.id.btnBack:
				activity.finish();
				break;
			case R.id.layoutAvatar:
				// 设置用户头像，弹出对话框,选择相机或者相册
				if (!FileUtils.isSdCardAvailable()) {
					// Without an SD card only a toast is shown, and no dialog opens.
					UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_no_sdcard);
					break;
				}
				DialogInterface.OnClickListener listener = new UserInfoDialogClickListener(this);
				String[] items = new String[] { activity.getString(R.string.text_view_get_avatar_from_camera),
						activity.getString(R.string.text_view_get_avatar_from_album) };
				UiUtils.showListDialog(activity, activity.getString(R.string.text_view_set_avatar), items, listener);

				break;
			case R.id.textViewNickname:
				// 修改名字，跳转至输入页面
				if (activity.userAccount == null) {
					// With no loaded account, the nickname screen is not opened.
					break;
				}
				intent = new Intent(activity, ActivityInput.class);
				String name = activity.userAccount.name;
				// The name goes through stripAccountPrefix before it prefills the input screen.
				name = ActivityUserInfo.stripAccountPrefix(name);
				IntentExtras.putInputString(intent, name);
				Config inputProperty = new Config();
				inputProperty.suffix = activity.getString(R.string.title_text_update_nickname);
				IntentExtras.putInputProperty(intent, inputProperty);
				IntentExtras.putInputStringTag(intent, "updateNickname");
				// Request code 17 identifies this edit when its result comes back to the
				// activity's onActivityResult, and the "updateNickname" tag travels with the
				// intent.
				activity.startActivityForResult(intent, 17);
				break;
			case R.id.txt_logout:
				// 弹出确认对话框
				DialogInterface.OnClickListener confirmListener = new UserInfoConfirmClickListener(this);
				DialogInterface.OnClickListener cancelListener = new UserInfoNoOpClickListener(this);

				UiUtils.showConfirmDialog(activity, activity.getString(R.string.notice_confirm_logout),
						activity.getString(R.string.notice_quit_confirm_ok), confirmListener,
						activity.getString(R.string.notice_quit_confirm_cancel), cancelListener);
				break;
			case R.id.txt_clear_cache:
				// Completion is reported later by UserInfoHandler's message 100, which shows the
				// done toast, re-enables clearCacheView and stores the time of the clear.
				UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_begin_clear_cache);
				ActivityUserInfo.clearCache(activity);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
