/*
 * Starts the access-token refresh with the refresh token that the login cookie step saved in
 * AppSetting. The result goes to the activity's handler, where LoginHandler reads it as message
 * 1098.
 */
package com.bralavo.ui.activity;

import com.bralavo.config.AppSetting;
import com.bralavo.net.request.RefreshAccessTokenRequest;

import bralavo.ui.activity.ActivityCCILogin;

public final class LoginTokenRunnable implements Runnable
{
    final ActivityCCILogin activity;

    public LoginTokenRunnable(ActivityCCILogin activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        String refreshToken = AppSetting.getCkCciRefreshToken();
        RefreshAccessTokenRequest tokenRefresh = new RefreshAccessTokenRequest(activity.handler, refreshToken);
        tokenRefresh.execute();
    }
}
