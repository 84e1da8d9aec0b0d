/*
 * Asks whether to save when the recording has a positive duration; with zero or less recorded time
 * it closes the voice note screen directly.
 */
package bralavo.ui.activity;

import android.view.View;

final class VoiceNoteClickListener implements View.OnClickListener {
	final ActivityCreateVoiceNote note;
	VoiceNoteClickListener(ActivityCreateVoiceNote note) {
		this.note = note;
	}
	@Override
	public final void onClick(View v) {
		if (note.recordFragment.getDuration() > 0) {
			note.confirmSaveNote();
		} else {
			note.finish();
		}
	}
}
