/*
 * Mirrors the support WebView's load progress onto the progress bar of ActivitySupport.
 */
package com.bralavo.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import bralavo.ui.activity.ActivitySupport;

final class SupportChromeClient extends WebChromeClient {
    final ActivitySupport activity;

    SupportChromeClient(ActivitySupport activitySupport) {
        activity = activitySupport;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Progress runs from 0 to 100. Below 95 the bar is shown with the value, so 60 shows 60;
        // from 95 up the bar is hidden, so 100 hides it.
        if (newProgress >= 95) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(webView, newProgress);
    }
}
