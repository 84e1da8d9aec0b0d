/*
 * Handles taps in the content viewer: back closes it, and a tap on the no-network view reloads the
 * content URL and shows the web view again, but only if a network is available now.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.NetworkUtils;

final class DriveViewClickListener implements View.OnClickListener {

    final ActivityDriveViewContent activity;

    DriveViewClickListener(ActivityDriveViewContent activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnBack:
            activity.finish();
            break;
        case R.id.textViewNoNetwork:
            // With no network the tap has no effect.
            if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                activity.webView.loadUrl(activity.url);
                activity.noNetworkView.setVisibility(View.GONE);
                activity.webView.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

}
