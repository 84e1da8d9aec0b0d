/*
 * Bridge object for a WebView. getJSString stores a request code and builds a javascript: URL that
 * calls execute on this object, and execute then passes the page's reply together with that code
 * to JsBridge.call.
 */
package com.bralavo.widget;

import android.webkit.JavascriptInterface;

import com.bralavo.util.Logger;

public class JSInstance {
	JsBridge mJavaScriptCallBack;
	int mWhat = -1;
	public static final String INTERFACE_NAME = "JavaScript";
	public static final String FUNC_NAME = "execute";

	public JSInstance(JsBridge l) {
		mJavaScriptCallBack = l;
	}

	@JavascriptInterface
	public void execute(String message) {
		if (mJavaScriptCallBack != null) {
			mJavaScriptCallBack.call(message, mWhat);
		}
	}

	@JavascriptInterface
	public String getJSString(String funcName, int wht) {
		mWhat = wht;
		// funcName is inserted unquoted, so it is evaluated as script and its result becomes the
		// message.
		return "javascript:window." + INTERFACE_NAME + "." + FUNC_NAME + "(" + funcName + ");";
	}

	@JavascriptInterface
	public void showHtml(String html) {
		Logger.log(html);
	}
}
