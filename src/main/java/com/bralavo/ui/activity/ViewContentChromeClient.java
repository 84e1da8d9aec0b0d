/*
 * Shows the page-load progress of ActivityDriveViewContent on its progress bar.
 */
package com.bralavo.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ViewContentChromeClient extends WebChromeClient {
    final ActivityDriveViewContent activity;

    ViewContentChromeClient(ActivityDriveViewContent activityDriveViewContent) {
        activity = activityDriveViewContent;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Values run from 0 to 100. Below 95 the bar shows the value, so 30 shows 30; at 95 and
        // above the bar is hidden.
        if (newProgress >= 95) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(webView, newProgress);
    }
}
