/*
 * Handles the input screen's buttons. Clear empties the field and hides the clear button, and save
 * hands off to TabInputFragment.saveInput.
 */
package com.bralavo.ui.fragment;

import android.view.View;

import com.bralavo.R;

final class TabInputClickListener implements View.OnClickListener {
	final TabInputFragment fragment;
	
	TabInputClickListener(TabInputFragment caller) {
		fragment = caller;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnClear:
			fragment.inputField.setText("");
			fragment.clearButton.setVisibility(View.GONE);
			break;
		case R.id.btnSave:
			TabInputFragment.saveInput(fragment);
			break;
		default:break;
		}
	}
}
