/*
 * Dialog button callback that finishes the voice note activity for any button it receives.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class VoiceNoteExitListener implements DialogInterface.OnClickListener {
	final ActivityCreateVoiceNote note;
	VoiceNoteExitListener(ActivityCreateVoiceNote note) {
		this.note = note;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		note.finish();
	}
}
