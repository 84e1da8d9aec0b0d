/*
 * Keeps the editor's spans in step with edits. Before a change it records the span start at the
 * edit point. During a change it runs the list and text handlers unless the inserted text is
 * exactly the placeholder. Afterwards it cleans up and refreshes spans, then posts a delayed
 * message when the editor has a handler.
 */
package bralavo.widget.html;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

final class HtmlTextWatcher implements TextWatcher {
	final HtmlEditText editText;

	HtmlTextWatcher(HtmlEditText editText) {
		this.editText = editText;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		HtmlEditText.cleanUpSpans(editable);
		HtmlEditText.updateSpans(editable);
		if(editText.handler != null){
			// Posts what 1000 after a 10 ms delay.
			editText.handler.sendEmptyMessageDelayed(1000, 10);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		HtmlEditText.recordSpanStart((Editable) s, start);
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable e = (Editable) s;
		Log.d("start", "start : " + start + "; before : " + before + "; count : " + count);
		// Position where the edit's net effect ends; for start 5, before 3, count 1 it is 3.
		int end = start + count - before;
		// True when more characters were removed than inserted; the short-circuit then skips the
		// placeholder comparison.
		boolean shrunk = start > end;
		// Inserting the placeholder text itself triggers no span update
		if (shrunk || !e.subSequence(start, start + count).toString().equals(HtmlEditText.PLACEHOLDER)) {
			HtmlEditText.handleListChange(editText, e);
			HtmlEditText.applyTextChange(editText, e, start, before, count);
		}
	}
}
