package com.bralavo.ui.activity;

import com.bralavo.config.AppSetting;
import com.bralavo.net.request.RefreshAccessTokenRequest;

/**
 * Starts the token refresh with the refresh token saved in AppSetting. The result reaches
 * activity.handler as 1098.
 */
final class LoginTokenRunnable implements Runnable
{
    final CCILoginActivity activity;

    LoginTokenRunnable(CCILoginActivity activity)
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
