/*
 * Re-checks the note's save button after every change to the content text. It passes the current
 * title and the new content, both untrimmed, to updateSaveButton; the before and during callbacks
 * do nothing.
 */
package bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class NoteContentWatcher implements TextWatcher
{
    final ActivityCreateNote note;

    NoteContentWatcher(ActivityCreateNote note)
    {
        this.note = note;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        note.updateSaveButton(note.editNoteTitle.getText().toString(), editable.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
