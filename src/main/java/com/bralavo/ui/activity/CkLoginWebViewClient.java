/*
 * WebView client for the login screen that watches page loads for login cookies. When a page
 * starts and the activity is not yet logged in, it reads the cookies for that URL. If a refresh
 * token is present, it stores the tokens in ActivityCCILogin's static fields and in AppSetting,
 * marks the activity logged in, stops the WebView and sends message 101 to the activity's handler.
 * Before login, navigations stay in this WebView and each finished page dismisses the progress
 * indicator.
 */
package com.bralavo.ui.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralavo.config.AppSetting;
import com.bralavo.util.JsonUtil;
import com.bralavo.util.Logger;

import bralavo.ui.activity.ActivityCCILogin;

public final class CkLoginWebViewClient extends WebViewClient
{
    final ActivityCCILogin activity;

    public CkLoginWebViewClient(ActivityCCILogin activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onLoadResource(WebView webView, String s)
    {
        super.onLoadResource(webView, s);
        Logger.debug("onLoadResource: url=" + s);
    }

    @Override
    public final void onPageFinished(WebView webView, String webSite)
    {
        Logger.debug("PageFinished: " + webSite);
        super.onPageFinished(webView, webSite);

        // After login the progress indicator is left showing here; LoginHandler dismisses it when
        // the refresh or profile result arrives.
        if (!activity.loggedIn)
        {
            activity.dismissProgress();
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap)
    {
        super.onPageStarted(webView, url, bitmap);

        try
        {
            // Any exception while reading the cookies or tokens is caught and dropped below, so a
            // failed read just lets the page load continue.
            String cookieString = CookieManager.getInstance().getCookie(url);
            org.b.d json = org.b.a_2.a(cookieString);
            ActivityCCILogin.savedInput = JsonUtil.getString(json, "refresh-token");

            // The refresh token acts as the login signal. The block runs only while loggedIn is
            // false and only for a non-empty token, so it completes login at most once per
            // activity.
            if (!activity.loggedIn && ActivityCCILogin.savedInput.length() > 0)
            {
                ActivityCCILogin.savedEmail = JsonUtil.getString(json, "auth-token");

                String tenantTokenNew = JsonUtil.getString(json, "tenant-token");
                // The tenant token is taken from a tenant-token key first. Failing that, it comes
                // from a name/value pair whose name is tenant-token. Otherwise it is reset to
                // empty.
                if (!tenantTokenNew.isEmpty())
                {
                    ActivityCCILogin.tenantToken = tenantTokenNew;
                }
                else
                {
                    String cookieName = JsonUtil.getString(json, "name");
                    if (cookieName.equals("tenant-token"))
                    {
                        ActivityCCILogin.tenantToken = JsonUtil.getString(json, "value");
                    }
                    else
                    {
                        ActivityCCILogin.tenantToken = "";
                    }
                }

                String xssDigest = JsonUtil.getString(json, "xss-digest");
                // Both branches write the setting, so a page without a digest clears any value
                // saved earlier.
                if (xssDigest.length() > 0)
                {
                    AppSetting.setXssDigest(xssDigest);
                }
                else
                {
                    AppSetting.setXssDigest("");
                }

                // The tokens are saved before message 101 is sent. LoginTokenRunnable later reads
                // the refresh token back from AppSetting.
                AppSetting.setCkTenantToken(ActivityCCILogin.tenantToken);
                AppSetting.setAuthToken(ActivityCCILogin.savedEmail);
                AppSetting.setCkCciRefreshToken(ActivityCCILogin.savedInput);
                activity.markLoggedIn();
                activity.webView.stopLoading();
                activity.handler.sendEmptyMessage(101);
            }
        }
        catch (Exception e)
        {
            // Ignoring exception
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int statusCode, String reason, String url)
    {
        super.onReceivedError(webView, statusCode, reason, url);
        Logger.debug("onReceivedError: url=" + url + " reason: " + reason);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error)
    {
        super.onReceivedSslError(webView, handler, error);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // Before login, this WebView loads the navigation itself and returns true. Afterwards,
        // returning false leaves the WebView's default handling in place.
        if (!activity.loggedIn)
        {
            Logger.debug("OverrideUrlLoading: " + url);
            webView.loadUrl(url);
            return true;
        }
        return false;
    }
}
