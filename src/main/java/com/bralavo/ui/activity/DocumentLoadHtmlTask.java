/*
 * Builds the image HTML on whichever thread runs this task, then posts it through
 * activity.handler, so the WebView load in DocumentLoadDataRunnable runs on that handler's thread.
 */
package com.bralavo.ui.activity;

final class DocumentLoadHtmlTask implements Runnable
{
	final DocumentActivity activity;
	
	DocumentLoadHtmlTask(DocumentActivity activity)
	{
		this.activity=activity;
	}
	
	public final void run()
	{
		String html=activity.buildImageHtml();
		activity.handler.post(new DocumentLoadDataRunnable(this,html));
	}
}
