/*
 * Mirrors the login WebView's page-load progress onto the progress bar of ActivityDriveLogin.
 */
package com.bralavo.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class LoginChromeClient extends WebChromeClient {
    final ActivityDriveLogin activity;

    LoginChromeClient(ActivityDriveLogin activityDriveLogin) {
        this.activity = activityDriveLogin;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Progress runs from 0 to 100. At 95 or above the bar is hidden, so 97 shows nothing,
        // while 40 shows the bar filled to 40.
        if (newProgress >= 95) {
            this.activity.progressBar.setVisibility(View.GONE);
        } else {
            this.activity.progressBar.setVisibility(View.VISIBLE);
            this.activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(webView, newProgress);
    }
}
