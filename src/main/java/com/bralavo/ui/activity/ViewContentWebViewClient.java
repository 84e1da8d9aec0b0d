/*
 * Keeps navigation for ActivityDriveViewContent inside its WebView and falls back to the
 * no-network view when a load fails.
 */
package com.bralavo.ui.activity;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ViewContentWebViewClient extends WebViewClient {
    final ActivityDriveViewContent activity;

    ViewContentWebViewClient(ActivityDriveViewContent activityDriveViewContent) {
        activity = activityDriveViewContent;
    }

    @Override
    @JavascriptInterface
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Loading the URL here and returning true keeps each link in this WebView instead of an
        // outside browser.
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // A blank page with the asset base URL replaces the failed content before the WebView is
        // hidden; ViewContentClickListener undoes these steps on retry.
        activity.webView.loadDataWithBaseURL("file:///android_asset/", "", "text/html", "utf-8", null);
        activity.webView.setVisibility(View.GONE);
        activity.noNetworkView.setVisibility(View.VISIBLE);
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }
}
