/*
 * After each page finishes loading, fills in the document's body text and attachments through the
 * activity, then clears the WebView's web storage.
 */
package com.bralavo.ui.activity;

import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DocumentWebViewClient extends WebViewClient
{
	final DocumentActivity activity;
	
	DocumentWebViewClient(DocumentActivity documentActivity)
	{
		activity=documentActivity;
	}

	public final void onPageFinished(WebView view, String url)
	{
		activity.loadAttachments(activity.loadBodyText(activity.document),activity.document.attachments);
		// Runs after loadAttachments has been called, and clears stored web data for all origins,
		// not only this page's.
		WebStorage.getInstance().deleteAllData();
	}
}
