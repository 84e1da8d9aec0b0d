/*
 * Wraps the title TextView and the WebView of one document view, and forwards title, tag and load
 * calls to them. Every method catches any exception and logs it instead of throwing.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.util.Logger;

final class DocumentViewHolder {

	private ActivityDocument activity;
	
	private Handler handler;
	
	private TextView titleView;
	
	WebView webView;
	
	/**
	 * The constructor looks up both views in convertView, makes the title bold, and lets
	 * ActivityDocument configure the WebView. If a lookup fails here, later calls on the missing
	 * view only log the resulting exception.
	 */
	public DocumentViewHolder(ActivityDocument ad, Handler handler, View convertView) {
		try {
			this.activity = ad;
			this.handler = handler;
			titleView = (TextView) convertView.findViewById(R.id.textDocTitle);
			webView = (WebView) convertView.findViewById(R.id.webViewData);		
			
			titleView.getPaint().setFakeBoldText(true);
			this.activity.setupWebView(webView);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
	public final void hideTitle() {
		try {
			titleView.setVisibility(View.GONE);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
	public final void setTitle(String title) {
		try {
			titleView.setText(title);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
	public final void setTag(Object tag) {
		try {
			webView.setTag(tag);			
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
	/**
	 * Returns null when reading the tag fails.
	 */
	public final Object getTag() {
		try {
			return webView.getTag();
		} catch (Exception e) {
			Logger.error(e.toString());
			return null;
		}
	}
	
	public final void loadUrl(String url) {
		try {
			webView.loadUrl(url);
		} catch (Exception e) {
			Logger.error(e.toString());
		}		
	}
	
	public final void loadHtml(String html) {
		try {
	        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
}
