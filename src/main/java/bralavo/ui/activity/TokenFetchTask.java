/*
 * Reads the CkCci refresh token from AppSetting, the same setting LoginWebViewClient writes on
 * login. It passes that token to a new RefreshTokenRequest, with the login activity's handler as
 * the reply target.
 */
package bralavo.ui.activity;

import com.bralavo.config.AppSetting;

import kotg.bralavo.request.RefreshTokenRequest;

/**
 * Sends a refresh-token request with the stored refresh token.
 */
final class TokenFetchTask implements Runnable
{
    final ActivityCCILogin activity;

    TokenFetchTask(ActivityCCILogin activitycciloginwebview)
    {
        activity = activitycciloginwebview;
    }

    public final void run()
    {
    	final String refreshToken = AppSetting.getCkCciRefreshToken();
        (new RefreshTokenRequest(activity.handler, refreshToken)).execute();
    }
}
