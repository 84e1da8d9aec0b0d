/*
 * After each edit, finds the typed text that no image span covers and passes it to convertToChips
 * with true. Only spans[0] is checked for starting at position 0.
 */
package app.bralavo.widget;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;

/**
* 监听联系人编辑框内容变化
* 
*/
final class ContactTextWatcher implements TextWatcher {
	final ContactEditText editText;

	ContactTextWatcher(ContactEditText editText) {
		this.editText = editText;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// find the text that is not covered by image spans
		Spannable spannable = (Spannable) editText.getText();
		// With no spans the whole text is taken; with one, the text after it if it starts at 0,
		// otherwise the text before it.
		ImageSpan[] spans = spannable.getSpans(0, editText.getText().length(), ImageSpan.class);
		String contactNumber = "";
		if (spans.length == 0) {
			contactNumber = editText.getText().toString();
		} else if (spans.length == 1) {
			int start = spannable.getSpanStart(spans[0]);
			int end = spannable.getSpanEnd(spans[0]);
			if (start == 0) {
				contactNumber = editText.getText().toString().substring(end);
			} else {
				contactNumber = editText.getText().toString().substring(0, start);
			}
		} else {
			int firstSpanStart = spannable.getSpanStart(spans[0]);
			int previousSpanEnd = spannable.getSpanEnd(spans[0]);
			// Walks neighboring spans and takes the first gap; for example spans over 0 to 3 and 5
			// to 8 give substring(3, 5).
			if (firstSpanStart == 0) {
				boolean noGapFound = true;
				int index = 1;
				int end = 0;
				while (index < spans.length) {
					int start = spannable.getSpanStart(spans[index]);
					end = spannable.getSpanEnd(spans[index]);
					if (previousSpanEnd != start) {
						noGapFound = false;
						contactNumber = editText.getText().toString().substring(previousSpanEnd, start);
						break;
					}
					previousSpanEnd = end;
					index ++;
				}
				// Spans packed end to end, such as 0 to 3 and 3 to 6 in a 9-character text, leave
				// only the tail, here substring(6).
				if (noGapFound) {
					contactNumber = editText.getText().toString().substring(end);
				}
			} else {
				// A first span that starts later means the typed text sits in front of it.
				contactNumber = editText.getText().toString().substring(0, firstSpanStart);
			}
		}

		editText.convertToChips(contactNumber, true);
	}
}
