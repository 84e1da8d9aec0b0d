package com.bralavo.ui.activity;

import java.util.List;

final class DocumentRenderRunnable implements Runnable
{
	
	final DocumentActivity activity;
	final String url;
	final List entries;
	
	DocumentRenderRunnable(DocumentActivity activity,String url,List entries)
	{
		this.activity=activity;
		this.url=url;
		this.entries=entries;
	}
	
	public final void run()
	{
		// The call string from buildCallbackScript goes to WebView.loadUrl, which runs later on
		// the activity handler's thread.
		String html=activity.buildCallbackScript("render",url,entries);
		activity.handler.post(new DocumentLoadUrlRunnable(this, html));
	}
	
}
