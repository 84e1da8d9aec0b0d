/*
 * Counterpart of NoteContentWatcher for the title field. After each title change it calls
 * updateSaveButton with the new title and the current content text, both untrimmed; the other two
 * callbacks do nothing.
 */
package bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class NoteTitleWatcher implements TextWatcher
{
    final ActivityCreateNote note;

    NoteTitleWatcher(ActivityCreateNote note)
    {
        this.note = note;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        note.updateSaveButton(editable.toString(), note.editNoteContent.getText().toString());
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
