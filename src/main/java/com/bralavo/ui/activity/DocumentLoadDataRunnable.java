/*
 * Loads the prepared HTML into the activity's WebView as UTF-8 text, with the app's asset folder
 * as the base, so relative references in the page resolve there.
 */
package com.bralavo.ui.activity;

final class DocumentLoadDataRunnable implements Runnable
{
	final DocumentLoadHtmlTask owner;
	final String html;
	
	DocumentLoadDataRunnable(DocumentLoadHtmlTask owner,String html)
	{
		this.owner=owner;
		this.html=html;
	}
	
	public void run()
	{
		owner.activity.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8",null);
	}
}
