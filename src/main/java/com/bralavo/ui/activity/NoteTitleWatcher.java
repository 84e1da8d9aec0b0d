/*
 * Recomputes the note editor's save button after each edit, passing the title editor's text first
 * and the watched text second, both untrimmed; the before and on-change callbacks are empty.
 */
package com.bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import bralavo.ui.activity.ActivityCreateNote;

final class NoteTitleWatcher implements TextWatcher {
    final ActivityCreateNote activity;

    NoteTitleWatcher(ActivityCreateNote activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable arg0) {
        activity.updateSaveButton(activity.editNoteTitle.getText().toString(), arg0.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int i, int j, int k) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int i, int j, int k) {

    }
}
