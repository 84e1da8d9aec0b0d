/*
 * Records microphone audio to a raw file and plays back the result file. startRecording opens an 8
 * kHz mono 16-bit AudioRecord and hands it to FileWriteTask on a new thread. stopRecording
 * releases the recorder, passes the raw and result paths to FLameUtils.a and deletes the raw file.
 * Playback reuses one MediaPlayer until stopPlayback releases it. Failures are caught inside the
 * methods and returned as false, 0 or an empty string.
 */
package kotg.bralavo.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.pocketdigi.utils.FLameUtils;
import com.bralavo.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Voice recorder.
 */
public final class VoiceRecorder {
	private String rawPath = "";
	private String filePath = "";
	AudioRecord recorder = null;
	/**
	 * Sized to AudioRecord's minimum buffer size for the format chosen in startRecording.
	 */
	short[] buffer;
	private MediaPlayer player = null;
	/**
	 * Set true when recording starts and false in releaseRecorder; startRecording and
	 * stopRecording use it to ignore repeated calls.
	 */
	boolean recording = false;
	private boolean converted = false;
	
	/**
	 * 构建实例
	 */
	public VoiceRecorder(String recordPath) {
		rawPath = recordPath + "/raw.raw";
		// The result name is stamped when the object is built, so every recording made with this
		// instance uses the same file path.
		filePath = recordPath + "/voice_" + currentTime("yyyyMMddHHmmss").trim() + ".mp3";
	}
	
	/**
	 * 播放录音文件
	 */
	public boolean play() {
		boolean success = false;
		try {
			success = startPlayback(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * 开始播放
	 */
	private boolean startPlayback(String file) {
		boolean success = false;
		try {
			// A player that is still playing is stopped before reset, so the same instance can
			// load a new source.
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			if(player == null){
				player = new MediaPlayer();
			}
			player.reset();
			player.setDataSource(file);
			// prepare runs synchronously, so this call blocks until the file is ready to play.
			player.prepare();
			player.start();
			success = true;
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * 停止播放
	 */
	public void stopPlayback() {
		try {
			if (player != null) {
				player.stop();
				player.release();
				// Setting player to null makes the next play create a new MediaPlayer.
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 是否正在播放
	 */
	public boolean isPlaying() {
		boolean isPlaying = false;
		try {
			// Before the first play, or after stopPlayback, player is null; the exception is
			// caught and false is returned.
			isPlaying = player.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPlaying;
	}
	
	/**
	 * 获取文件时长
	 */
	public int getDuration() {
		int duration = 0;
		try {
			duration = getAudioDuration(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return duration;
	}
	
	/**
	 * 获取播放进度
	 */
	public int getPosition() {
		int position = 0;
		try {
			// Returns 0 when no player exists, in the same way as isPlaying.
			position = player.getCurrentPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return position;
	}
	
	/**
	 * 获取文件时长
	 */
	public static int getAudioDuration(String filePath) {
		int duration = 0;
		MediaPlayer mediaPlayer = null;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			// MediaPlayer reports the duration in milliseconds; 0 is returned if the file cannot
			// be prepared.
			duration = mediaPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		}
		return duration;
	}
	
	/**
	 * 将时间间隔转换为00:00:00形式
	 */
	public static String formatDuration(int duration) {
		String time = "";
		try {
			// Treats the argument as seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, shown as
			// "01:02:05".
			long second = duration % 60;
			long minute = (duration / 60) % 60;
			long hour = duration / 3600;
			time = String.format("%02d:%02d:%02d", hour, minute, second);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return time;
	}
	
	/**
	 * 获取当前时间字符串
	 */
	public static String currentTime(String pattern) {
		String time = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
			// An invalid pattern makes SimpleDateFormat throw, and the method then returns "".
			time = sdf.format(new Date(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * 开始录音
	 */
	public boolean startRecording() {
		boolean isStarted = false;
		try {
			if (recording) {
				// Calling this while already recording returns true without starting a second
				// writer thread.
				isStarted = recording;
			} else {
				if(recorder == null) {
					try {
						int sampleRate = 8000; // Hz
				        int channelConfig = AudioFormat.CHANNEL_IN_MONO; 
				        int audioFormat = AudioFormat.ENCODING_PCM_16BIT; 
				        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat); 
				        buffer = new short[bufferSize]; 
				        // If creating the recorder fails, it stays null and startRecording below
				        // throws; the outer catch then returns false.
				        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				recorder.startRecording();
				recording = true;
				File pcmFile = new File(rawPath);
				// The raw file is written on a separate thread, so this method returns as soon as
				// capture begins.
				new Thread(new FileWriteTask(this, pcmFile)).start();
				isStarted = recording;
			}								
		} catch (Exception e) {
			e.printStackTrace();
			recording = false;
			isStarted = false;
		}
		return isStarted;
	}
	
	/**
	 * 停止录音
	 */
	public boolean stopRecording() {
		boolean isStopped = false;
		try {
			if(!recording) {
				isStopped = recording;
			} else {
				// The recorder is released before FLameUtils.a runs, so capture has ended before
				// the raw file is passed on.
				releaseRecorder();
				converted = new FLameUtils((byte)0).a(rawPath, filePath);
				if(converted) {
					// Returns true only when recording was active and FLameUtils.a returned true.
					isStopped = !recording;
				}
				try {
					File sourceFile = new File(rawPath);
					// The raw file is deleted whether or not FLameUtils.a succeeded.
					if(sourceFile.exists()) {
						sourceFile.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isStopped;
	}
	
	private synchronized void releaseRecorder() {
        try {
        	// The flag is cleared before the recorder stops; if stop or release throws, the
        	// reference is still dropped.
        	recording = false;
        	if (recorder != null) {
    			recorder.stop();
    			recorder.release();
    			recorder = null;
    		}
        }  catch (Exception e) {
        	e.printStackTrace();
        	recorder = null;
        }
    }
	
	/**
	 * 是否正在录音
	 */
	public boolean isRecording() {
		return recording;
	}
	
	/**
	 * 获取录音文件路径
	 */
	public String getFilePath() {
		return filePath;
	}
}
