/*
 * Runs the page's init() script once loading finishes, if a view holder exists, then loads the
 * document's body text and renders it with its attachments; errors are only printed.
 */
package bralavo.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralavo.util.Logger;

final class DocumentWebViewClient extends WebViewClient {
	final ActivityDocument activity;

	DocumentWebViewClient(ActivityDocument activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView webview, String url) {
		try {
			Logger.info("onPageFinished : " + url);
			if (activity.viewHolder != null)
				activity.viewHolder.loadUrl("javascript:init()");
			String content = activity.loadBodyText(
					activity.document);
			activity.renderDocument(content,
					activity.document.attachments);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		Logger.info("shouldOverrideUrlLoading : " + url);
		// Returning true stops the WebView from loading any URL itself; the URL is only logged.
		return true;
	}
}
