/*
 * Applies a colour picked in the dialog to a range of note text fixed when the picker opened,
 * replacing any colour already there.
 */
package com.bralavo.ui.activity;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bralavo.widget.ColorListener;
import com.bralavo.widget.html.HtmlEditText;

final class ForegroundColorPickListener implements ColorListener {
    final Editable text;
    final int start;
    final int end;

    ForegroundColorPickListener(NoteFormatClickListener parent, Editable text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void onColorSelected(int color) {
        // Old colour spans are cut out of start..end first so colours do not stack; the new span
        // is inclusive at both ends, so text typed at either edge takes the new colour too.
        ForegroundColorSpan[] colorSpans = text.getSpans(start, end, ForegroundColorSpan.class);
        if (colorSpans != null && colorSpans.length > 0) {
            for (ForegroundColorSpan span : colorSpans) {
                HtmlEditText.removeSpanInRange(text, span, start, end);
            }
        }
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }
}
