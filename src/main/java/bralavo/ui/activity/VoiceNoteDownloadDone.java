/*
 * Finishes a voice-note download on the UI thread. It closes the loading dialog, re-enables play,
 * and clicks play automatically only when the result code is 0.
 */
package bralavo.ui.activity;

import app.bralavo.widget.LoadingDialogHelper;

final class VoiceNoteDownloadDone
implements Runnable {

	final VoiceNoteDownloadTask download;
	final int resultCode;
	
	VoiceNoteDownloadDone(VoiceNoteDownloadTask download, int resultCode) {
		this.download = download;
		this.resultCode = resultCode;
	}

	@Override
	public final void run() {
		LoadingDialogHelper.dismiss();
		download.voiceNote.playButton.setEnabled(true);
		// Any non-zero code, including -1 for an exception, leaves playback to the user.
		if (resultCode == 0) {
			download.voiceNote.playButton.performClick();
		}
	}
}
