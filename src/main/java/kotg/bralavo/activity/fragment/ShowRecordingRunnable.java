/*
 * Finishes a stop once the recorder has been stopped. It closes the loading dialog and then either
 * rejects the recording as too short or shows the playback controls.
 */
package kotg.bralavo.activity.fragment;

import android.view.View;

import com.bralavo.R;

import app.bralavo.widget.LoadingDialogHelper;
import kotg.bralavo.util.UiUtils;
import kotg.bralavo.util.VoiceRecorder;

final class ShowRecordingRunnable implements Runnable {
	final StartRecordingRunnable startTask;

	ShowRecordingRunnable(StartRecordingRunnable startRecordingRunnable) {
		this.startTask = startRecordingRunnable;
	}

	@Override
	public final void run() {
		LoadingDialogHelper.dismiss();

		int duration = VoiceRecorder.getAudioDuration(this.startTask.panel.recorder.getFilePath());

		// A duration of zero or less counts as too short, and the panel returns to idle state 0.
		if (duration <= 0) {
			UiUtils.showShortToast(
					this.startTask.panel.activity,
					R.string.toast_voice_note_too_short);
			this.startTask.panel.setState(0);
		} else {
			// 设置播放界面
			this.startTask.panel.layoutOperation.setVisibility(View.VISIBLE);
			this.startTask.panel.setState(2);
		}
	}
}
