/*
 * Handles the audio card's play and stop buttons for one AudioPlayerController. Play flips the UI
 * to playing and starts progress polling on the controller's handler. Stop frees the player, flips
 * the UI back and resets progress to 0.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;
import com.bralavo.util.Logger;

final class AudioClickListener implements View.OnClickListener {

    AudioClickListener(AudioPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_play_record:
                    try {
                        // play() returns false when it started a download or failed. In that case
                        // the UI stays stopped and no progress updates are posted.
                        if (this.controller.play()) {
                            this.controller.updateState(PlaybackState.PLAYING);
                            this.controller.handler.post(this.controller.progressRunnable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_stop_play_record:
                    try {
                        // A null player means nothing is playing, so only the UI reset below runs.
                        if (this.controller.player != null) {
                            this.controller.player.stop();
                            this.controller.player.release();
                            this.controller.player = null;
                        }
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }
                    // These steps run even if stop or release threw, so the UI always returns to
                    // stopped with no pending progress updates and the bar at 0.
                    this.controller.updateState(PlaybackState.STOPPED);
                    this.controller.handler.removeCallbacks(this.controller.progressRunnable);
                    this.controller.progressBar.setProgress(0);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final AudioPlayerController controller;
}
