/*
 * Stand-in for Apache Cordova's CordovaActivity (the Cordova framework is not served at any usable
 * version and needs AndroidX): an Activity showing one WebView with JavaScript on. onCreate reads
 * launchUrl from res/xml/config.xml's &lt;content src="..."/&gt; when that resource exists (a relative
 * src is taken under file:///android_asset/www/, as Cordova does), else leaves it null. loadUrl loads
 * into the WebView, and each finished page is reported as onMessage("onPageFinished", url).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.xmlpull.v1.XmlPullParser;

public class CordovaActivity extends Activity
{
	protected String launchUrl;

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		launchUrl = readLaunchUrl();
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				onMessage("onPageFinished", url);
			}
		});
		setContentView(webView);
	}

	public void loadUrl(String url)
	{
		webView.loadUrl(url);
	}

	/** Messages from the page; the default handles none. */
	public Object onMessage(String id, Object data)
	{
		return null;
	}

	private String readLaunchUrl()
	{
		int id = getResources().getIdentifier("config", "xml", getPackageName());
		if (id == 0)
			return null;
		String src = null;
		XmlResourceParser parser = getResources().getXml(id);
		try
		{
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				if (event == XmlPullParser.START_TAG && parser.getName().equals("content"))
					src = parser.getAttributeValue(null, "src");
			}
		}
		catch (Exception ex)
		{
			return null;
		}
		finally
		{
			parser.close();
		}
		if (src == null || src.contains("://"))
			return src;
		return "file:///android_asset/www/" + (src.startsWith("/") ? src.substring(1) : src);
	}
}
