/*
 * Applies a color picked in the dialog to the selection saved when the picker opened. Every
 * foreground color span in that range is first passed to HtmlEditText.removeSpan with the same
 * bounds. One inclusive span of the new color then covers start to end.
 */
package bralavo.ui.activity;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import app.bralavo.widget.OnColorSelectedListener;
import bralavo.widget.html.HtmlEditText;

final class ForegroundColorListener implements OnColorSelectedListener {
	final CreateNoteClickListener parent;
	/**
	 * The editable and bounds are fixed at construction and are not read again from the editor
	 * when the color arrives.
	 */
	final Editable text;
	final int start;
	final int end;
	
	ForegroundColorListener(CreateNoteClickListener parent, Editable text, int start, int end) {
		this.parent = parent;
		this.text = text;
		this.start = start;
		this.end = end;
	}
	
	@Override
	public final void onColorSelected(int color) {
		ForegroundColorSpan[] cc = this.text.getSpans(this.start, this.end, ForegroundColorSpan.class);
		if (cc != null && cc.length > 0) {
			for (ForegroundColorSpan c : cc) {
				HtmlEditText.removeSpan(this.text, c, this.start, this.end);
			}
		}
		this.text.setSpan(new ForegroundColorSpan(color), this.start, this.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	}
}
