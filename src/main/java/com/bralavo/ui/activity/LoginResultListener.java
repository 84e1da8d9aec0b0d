/*
 * JsBridge callback for the login page's JavaScript result. Only status 0 passes the result string
 * to ActivityDriveLogin.handleGetOauthInfoResult; any other status is dropped.
 */
package com.bralavo.ui.activity;

import com.bralavo.widget.JsBridge;

final class LoginResultListener implements JsBridge {
    final ActivityDriveLogin activity;

    LoginResultListener(ActivityDriveLogin activityDriveLogin) {
        activity = activityDriveLogin;
    }

    @Override
    public final void call(String result, int status) {
        if (status == 0) {
            activity.handleGetOauthInfoResult(result);
        }
    }
}
