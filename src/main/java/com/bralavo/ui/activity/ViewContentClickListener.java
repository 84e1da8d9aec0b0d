/*
 * Handles the back button of ActivityDriveViewContent and its no-network notice. A tap on the
 * notice reloads activity.url, but only when a network is available.
 */
package com.bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;
import com.bralavo.util.NetworkHelper;

final class ViewContentClickListener implements View.OnClickListener {
    final ActivityDriveViewContent activity;

    ViewContentClickListener(ActivityDriveViewContent activityDriveViewContent) {
        activity = activityDriveViewContent;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                activity.finish();
                return;
            case R.id.textViewNoNetwork:
                // With no network the tap changes nothing. Otherwise the reload starts and the
                // WebView takes the place of the notice that
                // ViewContentWebViewClient.onReceivedError put up.
                if (NetworkHelper.isNetworkAvailable(activity.getApplicationContext())) {
                    activity.webView.loadUrl(activity.url);
                    activity.noNetworkView.setVisibility(View.GONE);
                    activity.webView.setVisibility(View.VISIBLE);
                }
                return;
            default:
                return;
        }
    }
}
