/*
 * Reacts to messages for a MeProfileFragment by msg.what. Codes 3002 and 3004 may dismiss the
 * loading dialog, and 3002 and 1017 reload the profile. Code 101 shows a cache size and 100
 * completes a cache clear. Cases that read msg.obj cast it without checking, to an Intent, a Long
 * or an AccountProfileRequest.
 */
package com.bralavo.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.model.QueryOptions;
import com.bralavo.net.request.AccountProfileRequest;
import com.bralavo.util.UiUtils;

/**
 * Relies on the no-argument Handler constructor, so it must be created on a thread with a Looper
 * and handles messages on that thread.
 */
final class MeProfileHandler extends Handler {
    final MeProfileFragment owner;

    MeProfileHandler(MeProfileFragment param) {
        owner = param;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3002:
                // 3002 runs dismissLoadingDialog and then reloads the profile.
                MeProfileFragment.dismissLoadingDialog(owner);
                owner.loadProfile();
                break;
            case 3004:
                // msg.obj must be an Intent. Only a non-null result with distinct set triggers
                // dismissLoadingDialog.
                Intent intent = (Intent) msg.obj;
                QueryOptions result = (QueryOptions) intent.getSerializableExtra("upload_result_obj");
                if (result != null && result.distinct) {
                    MeProfileFragment.dismissLoadingDialog(owner);
                }
                break;
            case 1017:
                owner.loadProfile();
                break;

            case 101:
                // msg.obj must be a boxed Long; a null throws NullPointerException on unboxing,
                // and any other type throws ClassCastException.
                long size = (Long) msg.obj;
                MeProfileFragment.showCacheSize(owner, size);
                break;

            case 100:
                // Cache clear finished: re-enable the button, record the time, then run
                // runInBackground and onCacheCleared.
                UiUtils.showShortToastRes(MyApp.appContext, R.string.toast_clear_cache_complete);
                owner.clearCacheView.setEnabled(true);
                AppSetting.setLastClearCacheTime(System.currentTimeMillis());
                owner.runInBackground();
                MeProfileFragment.onCacheCleared();
                break;
            case 1018:
                AccountProfileRequest cmkRequest = (AccountProfileRequest) msg.obj;
                int statusCode = cmkRequest.status;
                if (statusCode == 0) {
                }
                break;
        }
    }

}
