/*
 * Keeps the clear button visible only while the input field holds text, updating it on every text
 * change.
 */
package com.bralavo.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class TabInputTextWatcher implements TextWatcher {
	final TabInputFragment fragment;
	
	TabInputTextWatcher(TabInputFragment caller) {
		fragment = caller;
	}

	@Override
	public final void afterTextChanged(Editable edit) {}

	@Override
	public final void beforeTextChanged(CharSequence sequence, int start,
			int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence value, int start, int before,
			int count) {
		// This check runs on each change, so typing the first character shows the button and
		// deleting the last one hides it.
		if (value.toString().length() > 0) {
			fragment.clearButton.setVisibility(View.VISIBLE);
		} else {
			fragment.clearButton.setVisibility(View.GONE);
		}
	}
}
