/*
 * Drives the voice note panel from its six buttons. Start begins recording and starts the
 * per-second timer, and stop finishes recording on a worker thread behind a loading dialog. Play
 * and stop-play toggle playback and the progress task, cancel deletes the file and resets the
 * panel, and save uploads the file and closes the activity. Each action is skipped when the panel
 * is not enabled, and any exception is logged rather than thrown.
 */
package kotg.bralavo.activity.fragment;

import android.app.Activity;
import android.view.View;

import com.bralavo.R;
import com.bralavo.util.Logger;

import app.bralavo.widget.LoadingDialogHelper;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.VoiceRecorder;
import kotg.bralavo.request.VoiceNoteUploadRequest;

final class RecordButtonListener implements View.OnClickListener {

	final VideoRecordPanel panel;

	RecordButtonListener(VideoRecordPanel videoRecordPanel) {
		this.panel = videoRecordPanel;
	}

	@Override
	public final void onClick(View v) {
		try {
			String title;
			switch (v.getId()) {
			case R.id.btn_start_record:
				if (this.panel.enabled) {
					this.panel.recorder.startRecording();
					this.panel.setState(1);

					// The start time is stored as a Long tag on the time view because
					// RecordTimerRunnable reads it back to compute the elapsed seconds.
					this.panel.txtRecordTime.setTag(Long
							.valueOf(System.currentTimeMillis()));
					this.panel.handler.post(this.panel.updateTimeTask);
				}
				break;
			case R.id.btn_save_record:
				if (this.panel.enabled) {
					title = this.panel.edtRecordTitle.getText().toString()
							.trim();
					if (StringUtils.isEmpty(title)) {
						// A title that is empty after trimming becomes Voicenote- followed by the
						// current time.
						title = "Voicenote-" + VoiceRecorder.currentTime("yyyy-MM-dd-HH:mm:ss");
					}
					VoiceNoteUploadRequest r = new VoiceNoteUploadRequest(
							this.panel.handler, 1105, "", title,
							this.panel.recorder.getFilePath());
					r.onBegin();
					RequestDispatcher.submit(r);
					this.panel.activity.setResult(Activity.RESULT_OK);
					this.panel.activity.finish();
				}
				break;
			case R.id.btn_cancel_record:
				if (this.panel.enabled) {
					this.panel.layoutOperation.setVisibility(View.GONE);
					this.panel.layoutRecord.setVisibility(View.VISIBLE);
					this.panel.setState(0);
					this.panel.txtRecordTime.setText(VoiceRecorder.formatDuration(0));

					FileUtils.deleteFile(this.panel.recorder.getFilePath());
				}
				break;
			case R.id.btn_stop_record:
				if (this.panel.enabled) {
					// Stopping runs on a new thread rather than in the click callback;
					// StartRecordingRunnable then posts back a task that dismisses the dialog
					// shown here.
					StartRecordingRunnable startRecordingRunnable = new StartRecordingRunnable(
							this.panel);
					LoadingDialogHelper.show(this.panel.activity,
							this.panel.activity.getString(R.string.notice_wait));
					new Thread(startRecordingRunnable).start();
				}
				break;
			case R.id.btn_play_record:
				if ((this.panel.enabled) && (this.panel.recorder.play())) {
					this.panel.setState(3);
					this.panel.handler.post(this.panel.updateProgressTask);
				}
				break;
			case R.id.btn_stop_play_record:
				if (this.panel.enabled) {
					this.panel.handler.removeCallbacks(this.panel.updateProgressTask);
					this.panel.progressPlay.setProgress(0);
					this.panel.setState(2);
					this.panel.recorder.stopPlayback();
				}
				break;
			}

		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
}
