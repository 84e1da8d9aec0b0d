/*
 * Handles taps on the login screen: back closes it, and a tap on the no-network view reloads the
 * login page when a network is available.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.NetworkUtils;

final class DriveLoginClickListener implements View.OnClickListener {

    final ActivityDriveLogin activity;

    DriveLoginClickListener(ActivityDriveLogin activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnBack:
            activity.finish();
            break;
        case R.id.textViewNoNetwork:
            // Without a network the tap does nothing, and the no-network view stays visible.
            if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                activity.webView.loadUrl(activity.loginUrl);
                activity.noNetworkView.setVisibility(View.GONE);
                activity.webView.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

}
