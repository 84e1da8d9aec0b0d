/*
 * Handles the download tap for the open document. When isCkServer is true the file is queued with
 * the system DownloadManager; otherwise the href is handed to any app that can view it.
 */
package com.bralavo.ui.activity;

import android.content.Context;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bralavo.config.AppSetting;

final class DocumentDownloadClickListener implements View.OnClickListener
{
	
	final DocumentActivity activity;
	
	DocumentDownloadClickListener(DocumentActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		Activity context=activity;
		String href=activity.document.href;
		if(AppSetting.isCkServer())
		{
			// relative links are resolved against the configured server
			String url=href.startsWith("http")?href:AppSetting.getBaseUrl()+href;
			DownloadManager downloadManager=(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			// target is the resolved url, so a relative href is compared with the server only
			// after the base URL is put in front. An href that starts with "http" also covers
			// "https" and is kept whole.
			Uri target=Uri.parse(url);
			DownloadManager.Request request=new DownloadManager.Request(target);
			// session headers are only sent to the configured server
			if(isServerUri(target,Uri.parse(AppSetting.getBaseUrl())))
			{
				request.addRequestHeader("Cookie",AppSetting.getCookies());
				request.addRequestHeader("XSS-Tag",AppSetting.getAuthHeader());
			}
			downloadManager.enqueue(request);
		}
		else
		{
			Uri uri=Uri.parse(href);
			// In this branch the href is parsed as it is, with no base URL added, and opened with
			// a view intent.
			context.startActivity(new Intent("android.intent.action.VIEW",uri));
		}
	}
	
	/**
	 * Matches only when host and scheme equal the server's, ignoring case, and the ports are
	 * equal. getPort gives -1 when no port is written, so an explicit port on only one side does
	 * not match. A null server host or scheme never matches.
	 */
	private static boolean isServerUri(Uri target,Uri server)
	{
		String host=server.getHost();
		String scheme=server.getScheme();
		return host!=null&&host.equalsIgnoreCase(target.getHost())
				&&scheme!=null&&scheme.equalsIgnoreCase(target.getScheme())
				&&server.getPort()==target.getPort();
	}
	
}
