/*
 * After every edit, passes the whole text to ActivityDriveInput.updateSaveButton, so the save
 * button's state is always worked out from the full field and not from the changed range.
 */
package com.bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
    final ActivityDriveInput activity;

    InputTextWatcher(ActivityDriveInput activityDriveInput) {
        activity = activityDriveInput;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // By afterTextChanged, the Editable already holds the final text of the edit.
        activity.updateSaveButton(editable.toString());
    }
}
