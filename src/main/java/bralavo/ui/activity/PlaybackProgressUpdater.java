/*
 * Runs one progress tick for AudioPlayerController. While audio plays it marks the state PLAYING,
 * schedules progressRunnable again after 100 ms, and sets the bar; once playback stops it marks
 * STOPPED, removes pending ticks, and resets the bar to 0.
 */
package bralavo.ui.activity;

import com.bralavo.util.Logger;

final class PlaybackProgressUpdater
implements Runnable {

	final AudioPlayerController voiceNote;
	
	PlaybackProgressUpdater(AudioPlayerController aac) {
		this.voiceNote = aac;
	}
	@Override
	public void run() {
		try {
			// The float division gives the played fraction: 30000 of 60000 is 0.5, which the
			// playing branch turns into a progress of 50000.
			float ratio = (float) voiceNote.getPosition() / voiceNote.getDuration();
			
			if (voiceNote.isPlaying()) {
				voiceNote.updateState(PlaybackState.PLAYING);
				voiceNote.handler.postDelayed(voiceNote.progressRunnable, 100);
				voiceNote.progressBar.setProgress((int) (ratio * 100f * 1000));
			} else {
				voiceNote.updateState(PlaybackState.STOPPED);
				voiceNote.handler.removeCallbacks(voiceNote.progressRunnable);
				voiceNote.progressBar.setProgress(0);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
}
