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


/**
 * Drives the login page and takes the tokens from its cookies once the server sets them.
 */
final class LoginWebViewClient extends WebViewClient
{
    final ActivityCCILogin activity;

    LoginWebViewClient(ActivityCCILogin activitycciloginwebview)
    {
        activity = activitycciloginwebview;
    }

    public final void onLoadResource(WebView webview, String s)
    {
        super.onLoadResource(webview, s);
        Logger.debug((new StringBuilder("onLoadResource: url=")).append(s).toString());
    }

    public final void onPageFinished(WebView webview, String s)
    {
        Logger.debug((new StringBuilder("PageFinished: ")).append(s).toString());
        super.onPageFinished(webview, s);
        // Once loggedIn is set, the progress is left for the login handler to hide.
        if(!activity.loggedIn)
            activity.dismissProgress();
    }

    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
        activity.showProgress();
        try
        {
            JSONObject jsonobject = CookieList.toJSONObject(CookieManager.getInstance().getCookie(s));
            ActivityCCILogin.savedInput = jsonobject.optString("refresh-token");
            // Only a non-empty refresh token counts as a finished login, and only while loggedIn
            // is still false. savedInput holds the refresh token and savedEmail the auth token.
            if(!activity.loggedIn && ActivityCCILogin.savedInput.length() > 0)
            {
                ActivityCCILogin.savedEmail = jsonobject.optString("auth-token");
                // Both tokens are stored before the login check runs, because the refresh request
                // reads its token back from AppSetting.
                AppSetting.setAuthToken(ActivityCCILogin.savedEmail);
                AppSetting.setCkCciRefreshToken(ActivityCCILogin.savedInput);
                activity.markLoggedIn();
                // Loading stops so the page goes no further after the tokens are taken. Message
                // 101 makes the handler run checkLogin.
                activity.webView.stopLoading();
                activity.handler.sendEmptyMessage(101);
            }
        }
        catch(Exception exception)
        {
            // missing or unparsable cookies are ignored
        }
    }

    public final void onReceivedError(WebView webview, int i, String s, String s1)
    {
        super.onReceivedError(webview, i, s, s1);
        Logger.debug((new StringBuilder("onReceivedError: url=")).append(s1).append(" reason: ").append(s).toString());
    }

    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
    {
        // Only the default WebViewClient handling applies, which cancels the load.
        super.onReceivedSslError(webview, sslerrorhandler, sslerror);
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Before login, every link is loaded in this same WebView. After login, returning false
        // lets the WebView load it as usual.
        if(!activity.loggedIn)
        {
            Logger.debug((new StringBuilder("OverrideUrlLoading: ")).append(s).toString());
            webview.loadUrl(s);
            return true;
        } else
        {
            return false;
        }
    }
}
