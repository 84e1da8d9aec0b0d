/*
 * WebView client for ActivityWeb that loads each link navigation it is asked about into the same
 * WebView and returns true, so the link is not handed to another app.
 */
package com.bralavo.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import bralavo.ui.activity.ActivityWeb;

final class ActivityWebClient extends WebViewClient
{
    final ActivityWeb activity;

    ActivityWebClient(ActivityWeb activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        view.loadUrl(url);
        return true;
    }
}
