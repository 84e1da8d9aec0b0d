/*
 * Passes the prepared string to the WebView's loadUrl, and skips the load when webView is null by
 * the time this posted step runs.
 */
package com.bralavo.ui.activity;

final class DocumentLoadUrlRunnable implements Runnable
{
	final DocumentRenderRunnable owner;
	final String html;
	
	DocumentLoadUrlRunnable(DocumentRenderRunnable owner,String html)
	{
		this.owner=owner;
		this.html=html;
	}
	
	public final void run()
	{
		if(owner.activity.webView!=null)
		{
			owner.activity.webView.loadUrl(html);
		}
	}
}
