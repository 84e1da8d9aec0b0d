/*
 * Parses the note's HTML into a Spanned, fetching images through HtmlImageGetter and custom tags
 * through HtmlTagHandler, then sends the result to the note's handler as message 5000.
 */
package bralavo.ui.activity;

import android.text.Spanned;

import kotg.bralavo.html.HtmlSerializer;
import bralavo.widget.html.HtmlTagHandler;

final class HtmlParseTask implements Runnable {
	final ActivityCreateNote note;
	final String html;
	HtmlParseTask(ActivityCreateNote note, String html) {
		this.note = note;
		this.html = html;
	}
	@Override
	public final void run() {
		Spanned spanned = HtmlSerializer.fromHtml(this.html, new HtmlImageGetter(this), new HtmlTagHandler());
		this.note.handler.obtainMessage(5000, spanned).sendToTarget();
	}
}
