/*
 * Drives the login screen through its steps. Message 101 starts the login task. Message 1098
 * carries the access-token refresh result and, on success, starts the profile fetch. Message 1017
 * carries the profile result, which on success opens HomeActivity and closes login with RESULT_OK.
 * Each failure shows the login-failed toast.
 */
package com.bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bralavo.R;
import com.bralavo.net.request.RefreshAccessTokenRequest;
import com.bralavo.net.request.UserProfileRequest;
import com.bralavo.util.UiUtils;

import bralavo.ui.activity.ActivityPreLogin;
import bralavo.ui.activity.ActivityCCILogin;

public final class LoginHandler extends Handler
{
    final ActivityCCILogin activity;

    public LoginHandler(ActivityCCILogin activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 101:
                activity.runLoginTask();
                break;

            // 刷新Access Token结果
            case 1098:
                RefreshAccessTokenRequest tokenRefresh = (RefreshAccessTokenRequest) msg.obj;

                if (tokenRefresh.status == 0)
                {
                    activity.showProgress();
                    // The profile request reports to activity.handler; the 1017 case below handles
                    // its result.
                    new UserProfileRequest(activity.handler).execute();
                }
                else
                {
                    activity.dismissProgress();
                    UiUtils.showShortToastRes(activity.getApplicationContext(), R.string.toast_login_failed);
                }
                break;

            // 获取到用户Profile信息
            case 1017:
                UserProfileRequest profileRequest = (UserProfileRequest) msg.obj;

                if (UserProfileRequest.isOk(profileRequest))
                {
                    Intent data = new Intent(activity.getApplicationContext(), ActivityPreLogin.class);
                    // RESULT_OK is set before finish() so the activity that started login receives
                    // it.
                    activity.setResult(Activity.RESULT_OK, data);
                    Intent intent = new Intent(activity.getApplicationContext(), HomeActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                else
                {
                    UiUtils.showShortToastRes(activity.getApplicationContext(), R.string.toast_login_failed);
                }

                // Progress is dismissed on both outcomes of the profile fetch, after the screen
                // switch has been started.
                activity.dismissProgress();
                break;

            default:
                break;
        }
    }
}
