/*
 * Drives the login screen's progress bar from web page load progress: at 95 or more the bar is
 * hidden, and below that it is shown with the current value.
 */
package bralavo.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class DriveLoginChromeClient extends WebChromeClient {

    final ActivityDriveLogin activity;

    DriveLoginChromeClient(ActivityDriveLogin activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // So 94 shows the bar at 94, and 95 hides it.
        if (progress >= 95) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(progress);
        }
        super.onProgressChanged(view, progress);
    }

}
