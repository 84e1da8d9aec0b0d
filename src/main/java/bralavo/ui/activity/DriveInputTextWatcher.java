/*
 * After each edit, passes the field's full text to the screen so it can update the save button;
 * the other two hooks do nothing.
 */
package bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class DriveInputTextWatcher implements TextWatcher {

    final ActivityDriveInput activity;

    DriveInputTextWatcher(ActivityDriveInput activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        activity.updateSaveButton(editable.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
