/*
 * Owns one audio file and its MediaPlayer for the document's voice-note card. Play either plays
 * the local file or, when it is absent, starts a background download and returns false. The player
 * is created lazily, reused across plays and set to null by the stop button or releasePlayer.
 * Position, playing state and duration are polled by progressRunnable on the shared handler. Each
 * query returns 0 or false instead of throwing when the player is null.
 */
package bralavo.ui.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.util.Logger;

import java.io.File;

import app.bralavo.widget.CircleProgressBar;
import app.bralavo.widget.LoadingDialogHelper;
import kotg.bralavo.util.ThreadPools;
import kotg.bralavo.util.VoiceRecorder;

final class AudioPlayerController {
    /**
     * If any view lookup or cast throws, the error is logged and the remaining wiring is skipped.
     * Later methods then hit null views, and they catch and log that.
     */
    public AudioPlayerController(final ActivityDocument document, final Handler handler, View view, final String audioPath) {
        try {
            this.document = document;
            this.handler = handler;
            this.audioFile = new File(audioPath);
            this.progressBar = ((CircleProgressBar) view.findViewById(R.id.progress_play));
            this.playButton = ((Button) view.findViewById(R.id.btn_play_record));
            this.stopButton = ((Button) view.findViewById(R.id.btn_stop_play_record));
            this.titleView = ((TextView) view.findViewById(R.id.textDocTitle));
            this.titleView.getPaint().setFakeBoldText(true);
            AudioClickListener clickListener = new AudioClickListener(this);
            this.playButton.setOnClickListener(clickListener);
            this.stopButton.setOnClickListener(clickListener);
            updateState(PlaybackState.STOPPED);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Values other than PLAYING and STOPPED change no views.
     */
    void updateState(int state) {
        try {
            if (state == PlaybackState.PLAYING) {
                this.playButton.setVisibility(View.GONE);
                this.stopButton.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.VISIBLE);
            } else if (state == PlaybackState.STOPPED) {
                this.playButton.setVisibility(View.VISIBLE);
                this.stopButton.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    final boolean play() {
        boolean playing = false;

        try {
            Logger.info("play : " + this.audioFile.getAbsolutePath());
            if (!audioFile.exists()) {
                // Fetch the missing audio file first.
                try {
                    VoiceNoteDownloadTask downloadTask = new VoiceNoteDownloadTask(this);
                    // The play button is disabled and a wait dialog shown while the download runs
                    // on the thread pool. This call then returns false.
                    this.playButton.setEnabled(false);
                    LoadingDialogHelper.show(this.document, document.getString(R.string.notice_wait));
                    ThreadPools.executeParallel(downloadTask);
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            } else {
                // A player still playing is stopped before reset so the same instance can be
                // reused.
                if ((player != null) && (player.isPlaying())) {
                    player.stop();
                }

                if (player == null) {
                    player = new MediaPlayer();
                }

                // reset returns the player to its idle state, which setDataSource needs before the
                // same instance can load a file again.
                player.reset();
                player.setDataSource(this.audioFile.getAbsolutePath());
                // prepare is synchronous, so this call blocks the caller's thread until the file
                // is ready.
                player.prepare();
                player.start();
                playing = true;
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return playing;
    }

    final boolean isPlaying() {
        boolean playing = false;
        try {
            // With a null player this throws, which is logged, and false is returned.
            playing = this.player.isPlaying();
        } catch (Exception e) {
            Logger.error(e.toString());
        }

        return playing;
    }

    final int getDuration() {
        int duration = 0;
        try {
            // Duration is read from the file on disk, not from the player, so it works before
            // playback starts.
            duration = VoiceRecorder.getAudioDuration(audioFile.getAbsolutePath());
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return duration;
    }

    final int getPosition() {
        int position = 0;
        try {
            // A null player gives 0 here after logging.
            position = player.getCurrentPosition();
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return position;
    }

    /**
     * Ends playback for good when the document screen closes: progress updates stop and the
     * player is freed.
     */
    static void releasePlayer(AudioPlayerController controller) {
        try {
            controller.handler.removeCallbacks(controller.progressRunnable);
            if (controller.player != null) {
                controller.player.release();
                controller.player = null;
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public final void setTitle(String title) {
        try {
            this.titleView.setText(title);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    ActivityDocument document;
    Handler handler;
    /**
     * Field initializers run before the constructor body, so this runnable exists even when the
     * constructor fails partway.
     */
    Runnable progressRunnable = new PlaybackProgressUpdater(this);
    File audioFile;
    MediaPlayer player;
    CircleProgressBar progressBar;
    Button playButton;
    private Button stopButton;
    private TextView titleView;
}
