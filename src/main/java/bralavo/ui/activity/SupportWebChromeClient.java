/*
 * Mirrors the support page's loading progress in the activity's progress bar.
 */
package bralavo.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SupportWebChromeClient extends WebChromeClient {
    final ActivitySupport activity;


    SupportWebChromeClient(ActivitySupport activity) {
        this.activity = activity;
    }


    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
        // From 95 percent on, the bar is hidden instead of filled, so it disappears before the
        // page reports 100. A later value below 95 shows it again.
        if (newProgress >= 95) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
