/*
 * Callbacks that JavaScript in a WebView can call to create, edit or remove an annotation, or to
 * report status. Each callback passes one string.
 */
package app.bralavo.widget;

import android.webkit.JavascriptInterface;

public interface AnnotationListener {
    @JavascriptInterface
    void onCreateAnnotation(String text);
    @JavascriptInterface
    void onEditAnnotation(String data);
    @JavascriptInterface
    void onRemoveAnnotation(String data);
    @JavascriptInterface
    void onGetStatus(String data);
}
