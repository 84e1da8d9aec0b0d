package com.bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class NoteTitleWatcher implements TextWatcher {
    final CreateNoteActivity activity;

    NoteTitleWatcher(CreateNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable arg0) {
        // The title editor's text goes in the first slot, the watched text in the second. Neither
        // is trimmed.
        CreateNoteActivity.updateSaveState(activity.titleEdit.getText().toString(), arg0.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int i, int j, int k) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int i, int j, int k) {

    }
}
