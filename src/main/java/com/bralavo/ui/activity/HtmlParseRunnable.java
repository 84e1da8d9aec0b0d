/*
 * Parses the note's HTML into styled text, fetching images through HtmlImageGetter, then posts it
 * as message 5000 to the activity's handler, which fills the editor on the handler's thread.
 */
package com.bralavo.ui.activity;

import android.text.Spanned;

import com.bralavo.html.Html;
import com.bralavo.widget.html.HtmlTagHandler;

import bralavo.ui.activity.ActivityCreateNote;

final class HtmlParseRunnable implements Runnable {
    final ActivityCreateNote activity;
    final String html;

    HtmlParseRunnable(ActivityCreateNote activity, String html) {
        this.activity = activity;
        this.html = html;
    }

    @Override
    public final void run() {
        Spanned content = Html.fromHtml(html, new HtmlImageGetter(this), new HtmlTagHandler());
        activity.handler.obtainMessage(5000, content).sendToTarget();
    }
}
