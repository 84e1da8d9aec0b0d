/*
 * Keeps navigation on the support page inside the WebView, and switches to a no-network view when
 * loading fails.
 */
package bralavo.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SupportWebViewClient extends WebViewClient
{
    final ActivitySupport activity ;


    SupportWebViewClient(ActivitySupport activity)
    {
        this.activity = activity ;
    }


    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // An empty document is loaded first so that the WebView's own error page is replaced
        // before the WebView is hidden.
        activity.webView.loadDataWithBaseURL("file:///android_asset/", "", "text/html", "utf-8", null);
        activity.webView.setVisibility(View.GONE);
        activity.noNetworkView.setVisibility(View.VISIBLE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }


    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Loading the URL here and returning true makes every link open in this same WebView
        // instead of being handed to another app.
        view.loadUrl(url);
        return true;
    }
}
