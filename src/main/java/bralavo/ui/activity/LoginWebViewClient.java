/*
 * WebView client for the login page that checks cookies each time a page starts loading. When a
 * non-empty refresh-token cookie appears before login, it stores both tokens in AppSetting and
 * marks the activity logged in. It then stops the page and sends code 101 to the activity's
 * handler. The loggedIn flag also decides where navigations load and whether a finished page hides
 * the progress.
 */
package bralavo.ui.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import org.json.CookieList;
import org.json.JSONObject;


final class LoginWebViewClient extends WebViewClient
{
    final ActivityCCILogin activity;

    LoginWebViewClient(ActivityCCILogin loginActivity)
    {
        activity = loginActivity;
    }

    public final void onLoadResource(WebView view, String url)
    {
        super.onLoadResource(view, url);
        Logger.debug("onLoadResource: url=" + url);
    }

    public final void onPageFinished(WebView view, String url)
    {
        Logger.debug("PageFinished: " + url);
        super.onPageFinished(view, url);
        // After login the progress stays up, covering the handling that follows code 101.
        if(!activity.loggedIn)
            activity.dismissProgress();
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        activity.showProgress();
        try
        {
            JSONObject cookies = CookieList.toJSONObject(CookieManager.getInstance().getCookie(url));
            // optString yields an empty string for a missing cookie, so the length check below
            // treats an absent refresh token as not logged in.
            ActivityCCILogin.savedInput = cookies.optString("refresh-token");
            if(!activity.loggedIn && ActivityCCILogin.savedInput.length() > 0)
            {
                ActivityCCILogin.savedEmail = cookies.optString("auth-token");
                AppSetting.setAuthToken(ActivityCCILogin.savedEmail);
                AppSetting.setCkCciRefreshToken(ActivityCCILogin.savedInput);
                activity.markLoggedIn();
                activity.webView.stopLoading();
                activity.handler.sendEmptyMessage(101);
            }
        }
        catch(Exception exception)
        {
            // missing or unparsable cookies are ignored
        }
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.debug("onReceivedError: url=" + failingUrl + " reason: " + description);
    }

    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // The superclass default cancels the load on any SSL error.
        super.onReceivedSslError(view, handler, error);
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if(!activity.loggedIn)
        {
            Logger.debug("OverrideUrlLoading: " + url);
            // Before login every navigation is loaded into this same view, where onPageStarted
            // checks its cookies. After login, returning false lets the WebView load the page
            // normally.
            view.loadUrl(url);
            return true;
        } else
        {
            return false;
        }
    }
}
