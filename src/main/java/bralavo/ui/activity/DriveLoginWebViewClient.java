/*
 * Web client for the login page: each finished URL is logged, a load error replaces the page with
 * an empty one and shows the no-network view, and links stay inside this web view.
 */
package bralavo.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralavo.util.Logger;

final class DriveLoginWebViewClient extends WebViewClient {

    final ActivityDriveLogin activity;

    DriveLoginWebViewClient(ActivityDriveLogin activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.logUrl(url);
        // The login page ends on #done or #fail; ask it for the OAuth result then
        if (url.endsWith("#done") || url.endsWith("#fail")) {
            // The script string comes from the screen's JS helper, called with argument 0, and
            // loadUrl runs it in the page.
            view.loadUrl(activity.jsInstance.getJSString("getOauthInfo()", 0));
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // An empty document replaces the failed page before the web view is hidden behind the
        // no-network view.
        activity.webView.loadDataWithBaseURL("file:///android_asset/", "", "text/html", "utf-8", null);
        activity.webView.setVisibility(View.GONE);
        activity.noNetworkView.setVisibility(View.VISIBLE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps navigation in this web view instead of passing the URL to another
        // app.
        view.loadUrl(url);
        return true;
    }

}
