/*
 * Dialog button callback for the voice note screen that ignores the click and leaves the activity
 * running.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class VoiceNoteNoopListener implements DialogInterface.OnClickListener {
	final ActivityCreateVoiceNote note;
	VoiceNoteNoopListener(ActivityCreateVoiceNote note) {
		this.note = note;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
