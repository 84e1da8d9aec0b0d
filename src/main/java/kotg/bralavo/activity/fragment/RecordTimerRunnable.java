/*
 * Refreshes the elapsed recording time once a second while recording, rescheduling itself through
 * the panel's handler, and stops once the recorder is no longer recording.
 */
package kotg.bralavo.activity.fragment;

import com.bralavo.util.Logger;

import kotg.bralavo.util.VoiceRecorder;

final class RecordTimerRunnable implements Runnable {
	final VideoRecordPanel panel;

	RecordTimerRunnable(VideoRecordPanel videoRecordPanel) {
		this.panel = videoRecordPanel;
	}

	@Override
	public final void run() {
		try {
			if (this.panel.enabled) {
				if (this.panel.recorder.isRecording()) {
					long startTime = ((Long) this.panel.txtRecordTime.getTag()).longValue();
					// This gives whole elapsed seconds: a start 65400 ms ago yields 65, which is
					// passed to formatDuration.
					int duration = (int) (System.currentTimeMillis() - startTime) / 1000;
					this.panel.txtRecordTime.setText(VoiceRecorder.formatDuration(duration));
					this.panel.handler.postDelayed(this.panel.updateTimeTask, 1000L);
				} else {
					this.panel.txtRecordTime.setTag(Integer.valueOf(0));
					this.panel.handler.removeCallbacks(this.panel.updateTimeTask);
				}
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
}
