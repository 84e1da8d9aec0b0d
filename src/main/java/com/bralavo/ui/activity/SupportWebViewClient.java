/*
 * Handles navigation for the WebView of ActivitySupport. On a load error it blanks the page, hides
 * the WebView and shows the no-network view.
 */
package com.bralavo.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bralavo.ui.activity.ActivitySupport;

final class SupportWebViewClient extends WebViewClient {
    final ActivitySupport activity;

    SupportWebViewClient(ActivitySupport activitySupport) {
        activity = activitySupport;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return false;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Loading empty HTML with the asset base URL clears whatever the failed page left behind
        // before the no-network view replaces the WebView.
        activity.webView.loadDataWithBaseURL("file:///android_asset/", "", "text/html", "utf-8", null);
        activity.webView.setVisibility(View.GONE);
        activity.noNetworkView.setVisibility(View.VISIBLE);
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }
}
