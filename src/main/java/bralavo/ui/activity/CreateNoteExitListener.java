/*
 * Dialog button callback that finishes the note-editing activity for any button, ignoring the
 * dialog and the button index.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class CreateNoteExitListener implements DialogInterface.OnClickListener {
	final ActivityCreateNote activity;
	CreateNoteExitListener(ActivityCreateNote activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
