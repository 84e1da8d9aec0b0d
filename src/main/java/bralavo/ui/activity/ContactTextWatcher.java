/*
 * Shows the add-contact clear button only while the watched field holds text; only onTextChanged
 * does anything.
 */
package bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ContactTextWatcher implements TextWatcher {

    final ActivityAddContact activity;

    ContactTextWatcher(ActivityAddContact activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable arg0) {
    }

    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Empty text, for example after clearing, has length 0 and hides the button with GONE, so
        // it takes no layout space.
        if (arg0.toString().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }
    }

}
