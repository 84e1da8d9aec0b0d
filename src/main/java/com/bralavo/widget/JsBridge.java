/*
 * Interface whose call method @JavascriptInterface exposes to WebView JavaScript.
 */
package com.bralavo.widget;

import android.webkit.JavascriptInterface;

public interface JsBridge {

    @JavascriptInterface
    void call(String method, int index);
}
