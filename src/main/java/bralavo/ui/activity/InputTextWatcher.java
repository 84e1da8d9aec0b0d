/*
 * Shows the input screen's clear button while the field has at least one character, and hides it
 * with GONE, taking no space, when the field is empty; only onTextChanged acts.
 */
package bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class InputTextWatcher implements TextWatcher {

    final ActivityInput activity;

    InputTextWatcher(ActivityInput activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }
    }

}
