/*
 * Holds the ordered spans of one list block in an HtmlEditText. Positions are never stored; they
 * are always read from the editable the spans are attached to. Subclasses produce the HTML, while
 * the base toHtml returns an empty string.
 */
package bralavo.widget.html;

import android.text.Editable;
import android.text.style.LeadingMarginSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LeadingSpanList {
	final HtmlEditText editText;
	public List spans;

	public LeadingSpanList(HtmlEditText editText) {
		spans = null;
		this.editText = editText;
		spans = new ArrayList();
	}

	/**
	 * Returns -1 when no spans are tracked.
	 */
	public final int getFirstSpanStart(Editable editable) {
		boolean empty = spans == null || spans.size() <= 0;
		return !empty ? editable.getSpanStart((LeadingMarginSpan) spans.get(0)) : -1;
	}

	public final void addSpan(LeadingMarginSpan span) {
		spans.add(span);
	}

	/**
	 * Adds the span after the first tracked span whose range overlaps or touches start..end,
	 * returning false without adding when none does. For spans A 0-5 and B 6-10, a range 7-8 skips
	 * A, matches B and lands at index 2. An empty list always returns false.
	 */
	public final boolean insertSpan(LeadingMarginSpan span, int start, int end, Editable editable) {
		boolean empty = spans.size() <= 0;
		if (!empty && (end < getFirstSpanStart(editable) || start > getLastSpanEnd(editable))) {
			return false;
		}
		// Starts one past the current index, so the new span goes right after the matched one.
		int i = 1;
		Iterator iterator = spans.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			LeadingMarginSpan current = (LeadingMarginSpan) iterator.next();
			int spanStart = editable.getSpanStart(current);
			int spanEnd = editable.getSpanEnd(current);
			if (end >= spanStart && start <= spanEnd) {
				spans.add(i, span);
				return true;
			}
			++i;
		} while (true);
		return false;
	}

	public final int getLastSpanEnd(Editable editable) {
		boolean empty = spans == null || spans.size() <= 0;
		return !empty ? editable.getSpanEnd((LeadingMarginSpan) spans.get(spans.size() - 1)) : -1;
	}

	public String toHtml(Editable editable) {
		return "";
	}
}
