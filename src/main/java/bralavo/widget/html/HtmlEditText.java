package bralavo.widget.html;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rich-text editor of a note. A list item is a leading-margin span over one line and its line
 * break: BulletSpan for a bulleted item, OlBulletSpan for a numbered one. getHtml writes the text
 * as HTML, each run of items as one ul.
 */
public class HtmlEditText extends EditText {
	/**
	 * Zero-width text put into an empty line, so that a list or alignment span has something to
	 * cover.
	 */
	public static final String PLACEHOLDER = "\u200B";

	/** Told with message 1000 after each edit. */
	Handler handler;
	private Callback callback;
	/** The list item the current change starts in, or null. */
	private static LeadingMarginSpan changedItem;

	public HtmlEditText(Context context) {
		super(context);
		addTextChangedListener(new HtmlTextWatcher(this));
	}

	public HtmlEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new HtmlTextWatcher(this));
	}

	public HtmlEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addTextChangedListener(new HtmlTextWatcher(this));
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// The callback is set after construction, while the constructor already moves the cursor.
		if (callback != null) {
			callback.onUpdate();
		}
	}

	/**
	 * Keeps a cursor for an insertion at getSelectionEnd(): without one it is put at the end of
	 * the text.
	 */
	public void saveSelection() {
		if (getSelectionStart() < 0 || getSelectionEnd() < 0) {
			setSelection(getText().length());
		}
	}

	/**
	 * Text outside lists is written by Html.toHtml; each run of adjacent list items by
	 * HtmlListBuilder. Placeholders are left out.
	 */
	public String getHtml() {
		Editable text = getText();
		handleListChange(this, text);
		StringBuilder html = new StringBuilder();
		LeadingSpanList list = null;
		int pos = 0;
		for (LeadingMarginSpan item : listItems(text)) {
			int start = text.getSpanStart(item);
			if (list != null && list.insertSpan(item, start, text.getSpanEnd(item), text)) {
				continue;
			}
			if (list != null) {
				html.append(list.toHtml(text));
				pos = list.getLastSpanEnd(text);
			}
			// The line break before the list is the list's own start: written, it would read back
			// as an extra empty line.
			int before = start > pos && text.charAt(start - 1) == '\n' ? start - 1 : start;
			if (before > pos) {
				html.append(Html.toHtml((Spanned) text.subSequence(pos, before)));
			}
			list = new HtmlListBuilder(this);
			list.addSpan(item);
		}
		if (list != null) {
			html.append(list.toHtml(text));
			pos = list.getLastSpanEnd(text);
		}
		if (pos < text.length()) {
			html.append(Html.toHtml((Spanned) text.subSequence(pos, text.length())));
		}
		// Html.toHtml writes the placeholder as a character reference.
		return html.toString().replace(PLACEHOLDER, "").replace("&#8203;", "");
	}

	/**
	 * Makes every line from the one holding start to the one holding end a list item, bulleted
	 * when bullet is true, numbered otherwise.
	 */
	public static void applyList(Editable text, int start, int end, boolean bullet) {
		removeList(text, start, end);
		int lineStart = lineStart(text, start);
		int lastLine = lineStart(text, end);
		if (lastLine == text.length()) {
			text.insert(lastLine, PLACEHOLDER);
		}
		while (true) {
			int lineEnd = lineEnd(text, lineStart);
			setItem(text, bullet ? new BulletSpan() : new OlBulletSpan(1), lineStart, lineEnd);
			if (lineEnd > lastLine || lineEnd >= text.length()) {
				break;
			}
			lineStart = lineEnd;
		}
		updateSpans(text);
	}

	/**
	 * Removes the list items of the lines from the one holding start to the one holding end.
	 */
	public static void removeList(Editable text, int start, int end) {
		int from = lineStart(text, start);
		int to = lineEnd(text, lineStart(text, end));
		for (LeadingMarginSpan item : listItems(text)) {
			int itemStart = text.getSpanStart(item);
			if (itemStart >= from && (itemStart < to || itemStart == from)) {
				text.removeSpan(item);
			}
		}
		updateSpans(text);
	}

	/**
	 * Takes a style span off the range start..end only; the parts of the span outside the range
	 * keep the style.
	 */
	public static void removeSpan(Editable text, Object span, int start, int end) {
		int spanStart = text.getSpanStart(span);
		int spanEnd = text.getSpanEnd(span);
		int flags = text.getSpanFlags(span);
		text.removeSpan(span);
		if (spanStart < start) {
			text.setSpan(span, spanStart, start, flags);
		}
		if (end < spanEnd) {
			text.setSpan(spanStart < start ? copyStyle(span) : span, end, spanEnd, flags);
		}
	}

	/**
	 * Numbers each run of adjacent numbered items from 1.
	 */
	public static void updateSpans(Editable text) {
		int number = 0;
		int lastEnd = -1;
		for (LeadingMarginSpan item : listItems(text)) {
			if (!(item instanceof OlBulletSpan)) {
				lastEnd = -1;
				continue;
			}
			number = text.getSpanStart(item) == lastEnd ? number + 1 : 1;
			((OlBulletSpan) item).setNumber(number);
			lastEnd = text.getSpanEnd(item);
		}
	}

	/**
	 * Drops the list items whose text was deleted.
	 */
	static void cleanUpSpans(Editable text) {
		for (LeadingMarginSpan item : listItems(text)) {
			if (text.getSpanStart(item) == text.getSpanEnd(item)) {
				text.removeSpan(item);
			}
		}
	}

	/**
	 * Notes the list item a change at start begins in: its text, or the end of the last line.
	 */
	static void recordSpanStart(Editable text, int start) {
		changedItem = null;
		for (LeadingMarginSpan item : listItems(text)) {
			int itemStart = text.getSpanStart(item);
			int itemEnd = text.getSpanEnd(item);
			if (start >= itemStart && (start < itemEnd
					|| (start == itemEnd && (itemEnd == 0 || text.charAt(itemEnd - 1) != '\n')))) {
				changedItem = item;
			}
		}
	}

	/**
	 * Sets each list item back on whole lines: an item that now runs over several lines becomes
	 * one item per line, and a line left with two items keeps the first.
	 */
	static void handleListChange(HtmlEditText editText, Editable text) {
		int covered = -1;
		for (LeadingMarginSpan item : listItems(text)) {
			int end = text.getSpanEnd(item);
			int lineStart = lineStart(text, text.getSpanStart(item));
			if (lineStart < covered) {
				text.removeSpan(item);
				continue;
			}
			int lineEnd = lineEnd(text, lineStart);
			setItem(text, item, lineStart, lineEnd);
			while (lineEnd < end && lineEnd < text.length()) {
				int next = lineEnd(text, lineEnd);
				setItem(text, copyItem(item), lineEnd, next);
				lineEnd = next;
			}
			covered = lineEnd;
		}
	}

	/**
	 * A line break typed at the end of the last list item starts a new item of the same kind on
	 * the new last line, which gets a placeholder to cover.
	 */
	static void applyTextChange(HtmlEditText editText, Editable text, int start, int before, int count) {
		LeadingMarginSpan item = changedItem;
		int end = start + count;
		if (item == null || count <= 0 || end != text.length() || text.charAt(end - 1) != '\n') {
			return;
		}
		int itemStart = text.getSpanStart(item);
		if (itemStart < 0) {
			return;
		}
		text.insert(end, PLACEHOLDER);
		setItem(text, item, itemStart, end);
		setItem(text, copyItem(item), end, text.length());
	}

	// List items in text order.
	private static List<LeadingMarginSpan> listItems(final Editable text) {
		List<LeadingMarginSpan> items = new ArrayList<LeadingMarginSpan>();
		for (LeadingMarginSpan span : text.getSpans(0, text.length(), LeadingMarginSpan.class)) {
			if (span instanceof BulletSpan || span instanceof OlBulletSpan) {
				items.add(span);
			}
		}
		Collections.sort(items, new Comparator<LeadingMarginSpan>() {
			@Override
			public int compare(LeadingMarginSpan a, LeadingMarginSpan b) {
				return text.getSpanStart(a) - text.getSpanStart(b);
			}
		});
		return items;
	}

	// The last line of the text is open at its end, so typing there stays in the item.
	private static void setItem(Editable text, Object item, int start, int end) {
		int flags = end == text.length() ? Spanned.SPAN_EXCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
		text.setSpan(item, start, end, flags);
	}

	private static int lineStart(CharSequence text, int pos) {
		return text.toString().lastIndexOf('\n', pos - 1) + 1;
	}

	// Just past the line break ending the line, or the end of the text.
	private static int lineEnd(CharSequence text, int lineStart) {
		int lineBreak = text.toString().indexOf('\n', lineStart);
		return lineBreak < 0 ? text.length() : lineBreak + 1;
	}

	private static LeadingMarginSpan copyItem(LeadingMarginSpan item) {
		return item instanceof OlBulletSpan ? new OlBulletSpan(1) : new BulletSpan();
	}

	private static Object copyStyle(Object span) {
		if (span instanceof StyleSpan) {
			return new StyleSpan(((StyleSpan) span).getStyle());
		} else if (span instanceof ForegroundColorSpan) {
			return new ForegroundColorSpan(((ForegroundColorSpan) span).getForegroundColor());
		} else if (span instanceof StrikethroughSpan) {
			return new StrikethroughSpan();
		}
		return new UnderlineSpan();
	}
}
