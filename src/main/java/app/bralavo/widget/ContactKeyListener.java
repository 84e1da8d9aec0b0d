/*
 * On release of the delete key, counts the contacts in the edit text's current text; if fewer
 * remain than its stored contactCount, it re-runs convertToChips with empty input and notifies
 * contactSelectListener when one is set. Returns false so the key still reaches the view.
 */
package app.bralavo.widget;

import android.view.KeyEvent;
import android.view.View;

import com.bralavo.util.Logger;

final class ContactKeyListener implements View.OnKeyListener {
	final ContactEditText editText;

	ContactKeyListener(ContactEditText editText) {
		this.editText = editText;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
			Logger.debug("onKey : " + editText.getText());
			int currentContactCount = ContactEditText.countContacts(editText.getText().toString());
			if (editText.contactCount > currentContactCount) {
				editText.convertToChips("", false);
				if (editText.contactSelectListener != null) {
					editText.contactSelectListener.onSpanRemoved();
				}
			}
		}

		return false;
	}
}
