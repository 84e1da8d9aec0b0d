package com.bralavo.ui.activity;

import com.bralavo.widget.html.Callback;

final class NoteHtmlRefreshCallback implements Callback {
    final CreateNoteActivity activity;

    NoteHtmlRefreshCallback(CreateNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        // Every change the HTML widget reports redraws the note, just as message 1000 does.
        CreateNoteActivity.refreshNoteView(activity);
    }
}
