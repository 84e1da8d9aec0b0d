/*
 * Web client for the content viewer: on a load error the page is replaced by an empty document and
 * the no-network view is shown, and every link loads in this same web view.
 */
package bralavo.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DriveViewWebViewClient extends WebViewClient {

    final ActivityDriveViewContent activity;

    DriveViewWebViewClient(ActivityDriveViewContent activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.webView.loadDataWithBaseURL("file:///android_asset/", "", "text/html", "utf-8", null);
        activity.webView.setVisibility(View.GONE);
        activity.noNetworkView.setVisibility(View.VISIBLE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true marks the URL as handled here.
        view.loadUrl(url);
        return true;
    }

}
