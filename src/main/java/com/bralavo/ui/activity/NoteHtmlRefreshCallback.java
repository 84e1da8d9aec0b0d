/*
 * Callback from the HTML editor widget; each change notice refreshes the alignment buttons, the
 * same call that handler message 1000 makes.
 */
package com.bralavo.ui.activity;

import com.bralavo.widget.html.Callback;

import bralavo.ui.activity.ActivityCreateNote;

final class NoteHtmlRefreshCallback implements Callback {
    final ActivityCreateNote activity;

    NoteHtmlRefreshCallback(ActivityCreateNote activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        ActivityCreateNote.updateAlignmentButtons(activity);
    }
}
