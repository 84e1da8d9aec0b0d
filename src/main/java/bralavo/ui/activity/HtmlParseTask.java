package bralavo.ui.activity;

import android.text.Html;
import android.text.Spanned;

import bralavo.widget.html.HtmlTagHandler;

/**
 * Converts note HTML to spanned text, fetching its images, then hands the result to the activity's
 * handler as message 5000.
 */
final class HtmlParseTask implements Runnable {
	final ActivityCreateNote note;
	final String html;
	HtmlParseTask(ActivityCreateNote note, String html) {
		this.note = note;
		this.html = html;
	}
	@Override
	public final void run() {
		Spanned spanned = Html.fromHtml(this.html, Html.FROM_HTML_MODE_COMPACT, new HtmlImageGetter(this), new HtmlTagHandler());
		this.note.handler.obtainMessage(5000, spanned).sendToTarget();
	}
}
