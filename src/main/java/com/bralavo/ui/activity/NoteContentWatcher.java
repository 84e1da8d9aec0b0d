package com.bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import bralavo.ui.activity.ActivityCreateNote;

final class NoteContentWatcher implements TextWatcher {
    final ActivityCreateNote activity;

    NoteContentWatcher(ActivityCreateNote activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable arg0) {
        // The watched text is passed in the first (title) slot of updateSaveButton and the
        // content editor's text in the second. Neither is trimmed here, unlike in message 5000.
        activity.updateSaveButton(arg0.toString(), activity.editNoteContent.getText().toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }
}
