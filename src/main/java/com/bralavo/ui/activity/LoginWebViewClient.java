/*
 * Drives the login WebView. It keeps navigation inside the WebView, checks each finished page for
 * the end of the login flow, and swaps in the no-network view when a load fails.
 */
package com.bralavo.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralavo.util.Logger;

final class LoginWebViewClient extends WebViewClient {
    final ActivityDriveLogin activity;

    LoginWebViewClient(ActivityDriveLogin activityDriveLogin) {
        this.activity = activityDriveLogin;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // passing it to an outside browser.
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Every finished URL is logged, including the final page.
        Logger.info(url);
        // The login flow ends on a "#done" or "#fail" page; read the OAuth result through JavaScript
        if (url.endsWith("#done") || url.endsWith("#fail")) {
            // Loading the script string built by jsBridge.getJSString runs getOauthInfo() in the
            // page that just finished.
            webView.loadUrl(this.activity.jsBridge.getJSString("getOauthInfo()", 0));
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // A blank page replaces the failed content first; then the WebView is hidden and the
        // no-network view is shown. LoginClickListener reverses these steps on retry.
        this.activity.webView.loadDataWithBaseURL("file:///android_asset/", "", "text/html", "utf-8", null);
        this.activity.webView.setVisibility(View.GONE);
        this.activity.noNetworkView.setVisibility(View.VISIBLE);
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }
}
