package bralavo.widget.html;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;

/**
 * Rebuilds the list items of a note when its HTML is read back. Html.fromHtml turns each li into a
 * BulletSpan item itself; the items of an ol are turned here into OlBulletSpan items numbered
 * from 1.
 */
public class HtmlTagHandler implements Html.TagHandler {
	private final Deque<Integer> listStarts = new ArrayDeque<Integer>();

	@Override
	public void handleTag(boolean opening, String tag, final Editable output, XMLReader xmlReader) {
		if (!"ol".equalsIgnoreCase(tag)) {
			return;
		}
		if (opening) {
			listStarts.push(output.length());
			return;
		}
		if (listStarts.isEmpty()) {
			return;
		}
		int listStart = listStarts.pop();
		int number = 1;
		BulletSpan[] bullets = output.getSpans(listStart, output.length(), BulletSpan.class);
		Arrays.sort(bullets, new Comparator<BulletSpan>() {
			@Override
			public int compare(BulletSpan a, BulletSpan b) {
				return output.getSpanStart(a) - output.getSpanStart(b);
			}
		});
		for (BulletSpan bullet : bullets) {
			int start = output.getSpanStart(bullet);
			int end = output.getSpanEnd(bullet);
			if (start < listStart) {
				continue;
			}
			output.removeSpan(bullet);
			output.setSpan(new OlBulletSpan(number++), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
