/*
 * Handler bound to the voice note activity; its handleMessage ignores every message it gets.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

final class VoiceNoteHandler extends Handler {
	final ActivityCreateVoiceNote note;
	VoiceNoteHandler(ActivityCreateVoiceNote note) {
		this.note = note;
	}
	@Override
	public final void handleMessage(Message msg) {
	}
}
