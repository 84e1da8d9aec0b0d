/*
 * Bridge object for a WebView. getJSString records a request code and builds a javascript: URL
 * that evaluates the given expression and passes its result to execute. execute then hands that
 * result, with the code, to the callback.
 */
package app.bralavo.widget;

import android.webkit.JavascriptInterface;

import com.bralavo.util.Logger;

public class JSInstance {

	public static final String FUNC_NAME = "execute";
	public static final String INTERFACE_NAME = "JavaScriptInstance";
	
	int mWhat = -1;
	OnSelectionListener mJavaScriptCallBack;
	
	public JSInstance(OnSelectionListener JavaScriptCallBack){
		mJavaScriptCallBack = JavaScriptCallBack;
	}
	
	@JavascriptInterface
	public void execute(String json){
		if(mJavaScriptCallBack != null){
			mJavaScriptCallBack.onSelected(json, mWhat);
		}
	}
	
	@JavascriptInterface
	  public void showHtml( String html) {
		Logger.log(html);
	  }
	
	@JavascriptInterface
	public String getJSString(String strMethodName, int what){
		// Only the latest code is kept, so each result is reported with whatever code was stored
		// last.
		mWhat = what;
		// For example, ("getSel()", 3) gives
		// "javascript:window.JavaScriptInstance.execute(getSel());".
		return "javascript:window." + INTERFACE_NAME + "." + FUNC_NAME + "(" + strMethodName + ");";
	}
}
