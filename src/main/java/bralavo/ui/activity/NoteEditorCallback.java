package bralavo.ui.activity;

import bralavo.widget.html.Callback;

final class NoteEditorCallback implements Callback
{
	final ActivityCreateNote	note;

	NoteEditorCallback(ActivityCreateNote note)
	{
		super();
		this.note = note;
	}

	@Override
	public final void onUpdate()
	{
		// Any editor change refreshes the toolbar buttons for the spans at the cursor.
		ActivityCreateNote.updateAlignmentButtons(note);
	}
}
