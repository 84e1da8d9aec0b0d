/*
 * Applies background results to the user info screen. Every message is handled inside one try
 * block, so a failed cast or call is printed instead of thrown.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import kotg.bralavo.model.ContentInfo;
import kotg.bralavo.request.AccountProfileUpdateRequest;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.UiUtils;

/**
 * 用户详细信息处理handler
 */
final class UserInfoHandler extends Handler {

	final ActivityUserInfo activity;

	UserInfoHandler(ActivityUserInfo activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			int type = msg.what;
			switch (type) {
			case 3004: {
				Intent intent = (Intent) msg.obj;
				ContentInfo uploadResult = IntentExtras.getUploadResult(intent);
				// Only an upload result flagged as required resets the avatar state; a null result
				// leaves it unchanged.
				if (uploadResult != null && uploadResult.required) {
					ActivityUserInfo.resetAvatarState();
				}
			}
				break;
			// Unlike 1017, this message also resets the avatar state before the user info is
			// refreshed.
			case 3002:
				ActivityUserInfo.resetAvatarState();
				activity.refreshUserInfo();
				break;
			case 1017: {
				// 刷新用户信息
				activity.refreshUserInfo();
				break;
			}
			case 1018: {
				final AccountProfileUpdateRequest resp = (AccountProfileUpdateRequest) msg.obj;
				final int status = resp.status;
				if (status == 0) {

				}
				break;
			}
			case 100:
				// Cache clearing is done: the toast shows, the clear-cache view can be used again,
				// and the current time is stored as the last clear.
				UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_clear_cache_complete);
				activity.clearCacheView.setEnabled(true);
				AppSetting.setLastClearCacheTime(System.currentTimeMillis());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
