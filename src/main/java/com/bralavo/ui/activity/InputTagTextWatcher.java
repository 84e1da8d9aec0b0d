/*
 * Keeps the clear button of ActivityInputTagName in step with the text field: visible when the
 * text has at least one character, gone when it is empty. Only onTextChanged does anything; the
 * other two callbacks are empty.
 */
package com.bralavo.ui.activity;

import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;

import bralavo.ui.activity.ActivityInputTagName;

final class InputTagTextWatcher implements TextWatcher {
    final ActivityInputTagName activity;

    InputTagTextWatcher(ActivityInputTagName activityInputTagName) {
        activity = activityInputTagName;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence.toString().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }
    }
}
