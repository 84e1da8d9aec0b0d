/*
 * Polls playback every 100 ms while the recorder plays and updates the progress ring. When
 * playback ends, it returns the panel to state 2 and stops polling.
 */
package kotg.bralavo.activity.fragment;

import com.bralavo.util.Logger;

final class RecordProgressRunnable implements Runnable {
	final VideoRecordPanel panel;

	RecordProgressRunnable(VideoRecordPanel videoRecordPanel) {
		this.panel = videoRecordPanel;
	}

	@Override
	public final void run() {
		if (this.panel.enabled) {
			try {
				float progress = (float) this.panel.recorder.getPosition()
						/ this.panel.recorder.getDuration();

				if (this.panel.recorder.isPlaying()) {
					this.panel.setState(3);
					this.panel.handler.postDelayed(this.panel.updateProgressTask, 100L);
					// The fraction is scaled by 100000: position 500 of duration 2000 gives 0.25,
					// so the progress is 25000.
					this.panel.progressPlay.setProgress((int) (progress * 100.0F * 1000.0F));
				} else {
					this.panel.setState(2);
					this.panel.handler.removeCallbacks(this.panel.updateProgressTask);
					this.panel.progressPlay.setProgress(0);
				}
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
	}
}
