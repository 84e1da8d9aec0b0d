/*
 * Handles the back button of ActivityDriveLogin and its no-network notice. A tap on the notice
 * retries the login page, but only when a network is available.
 */
package com.bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;
import com.bralavo.util.NetworkHelper;

final class LoginClickListener implements View.OnClickListener {
    final ActivityDriveLogin activity;

    LoginClickListener(ActivityDriveLogin activityDriveLogin) {
        activity = activityDriveLogin;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                activity.finish();
                return;
            case R.id.textViewNoNetwork:
                // With no network the tap does nothing and the notice stays. With a network, the
                // login URL reloads and the WebView takes the notice's place, undoing what
                // LoginWebViewClient.onReceivedError set up.
                if (NetworkHelper.isNetworkAvailable(activity.getApplicationContext())) {
                    activity.webView.loadUrl(activity.loginUrl);
                    activity.noNetworkView.setVisibility(View.GONE);
                    activity.webView.setVisibility(View.VISIBLE);
                }
                return;
            default:
                return;
        }
    }
}
