/*
 * Serializes a tracked run of leading-margin spans as one HTML bulleted list. Each span's covered
 * text is serialized, unwrapped from an outer paragraph, stripped of trailing newlines and wrapped
 * in li tags. The items are joined in list order inside a single ul.
 */
package bralavo.widget.html;

import android.text.Editable;
import android.text.style.LeadingMarginSpan;

import java.util.Iterator;

import kotg.bralavo.util.HtmlSerializer;

final class HtmlListBuilder extends LeadingSpanList {
	final HtmlEditText editText3;

	HtmlListBuilder(HtmlEditText editText) {
		super(editText);
		editText3 = editText;
	}

	@Override
	public final String toHtml(Editable editable) {
		String html = "";
		for (Iterator iterator = spans.iterator(); iterator.hasNext();) {
			LeadingMarginSpan span = (LeadingMarginSpan)iterator.next();
			// Span bounds are read from the editable at call time, so every span in the list must
			// still be attached to it.
			String itemHtml = HtmlSerializer.serialize((Editable)editable.subSequence(editable.getSpanStart(span), editable.getSpanEnd(span))).trim();
			StringBuilder stringBuffer = new StringBuilder(itemHtml);
			// Strip a single wrapping paragraph so the item sits directly in <li>
			if (itemHtml.startsWith("<p>") && itemHtml.endsWith("</p>")) {
				// Removes the first "<p>" and the last "</p>", so "<p>a</p>" becomes "a".
				stringBuffer.replace(stringBuffer.indexOf("<p>"), stringBuffer.indexOf("<p>") + 3, "");
				stringBuffer.replace(stringBuffer.lastIndexOf("</p>"), stringBuffer.lastIndexOf("</p>") + 4, "");
			}
			// Newlines that sat before the removed "</p>" survive trim, so "<p>a\n</p>" becomes
			// "a\n" and then "a".
			for (itemHtml = stringBuffer.toString(); itemHtml.endsWith("\n");) {
				itemHtml = itemHtml.substring(0, itemHtml.length() - 1);
			}
			itemHtml = "<li>" + itemHtml + "</li>";
			html += itemHtml;
		}
		return "<ul class=\"list-paddingleft-2\" style=\"list-style-type: disc;\">" + html + "</ul>";
	}
}
