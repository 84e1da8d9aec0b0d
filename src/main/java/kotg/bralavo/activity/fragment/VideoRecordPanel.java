/*
 * Holds the voice note panel's views and recorder, and maps four numeric states to which controls
 * are visible. init looks up the views, creates the recorder and wires one RecordButtonListener to
 * all six buttons; it must run before show or setState, which use those views. The timer and
 * progress runnables, the button listener and the stop-recording tasks all reach back into this
 * object's package fields and schedule work on the handler passed to init. init, show and setState
 * act only while enabled is true, and they log any exception instead of throwing.
 */
package kotg.bralavo.activity.fragment;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.util.Logger;

import app.bralavo.widget.CircleProgressBar;
import kotg.bralavo.util.VoiceRecorder;

public final class VideoRecordPanel {

	private View layoutVideoContainer;
	View layoutRecord;
	View layoutOperation;
	private View layoutPlay;
	private Button btnStartRecord;
	private Button btnStopRecord;
	private Button btnPlayRecord;
	private Button btnStopPlayRecord;
	private Button btnCancelRecord;
	private Button btnSaveRecord;

	Activity activity;
	Handler handler;

	EditText edtRecordTitle;
	TextView txtRecordTime;
	private TextView txtRecordTip;

	private boolean panelShown = false;
	/**
	 * Also checked by the button listener and the timer and progress tasks before they touch the
	 * panel.
	 */
	boolean enabled = true;

	CircleProgressBar progressPlay;
	VoiceRecorder recorder;

	/**
	 * These are kept as single instances so that removeCallbacks can cancel the exact runnable
	 * that was posted; a new instance would not match.
	 */
	Runnable updateTimeTask = new RecordTimerRunnable(this);

	Runnable updateProgressTask = new RecordProgressRunnable(this);

	final void setState(int state) {
		// 状态判断，设置UI显示
		
		try {
			if (this.enabled) {
				// State 0 shows the tip and the start button, and 1 shows the elapsed time and the
				// stop button. State 2 shows the time plus play, save and cancel, and 3 shows the
				// same but with stop-play and the progress ring. Values outside 0 to 3 change
				// nothing.
				switch(state) {
				case 0:// 没有录音
					txtRecordTip.setVisibility(View.VISIBLE);
					txtRecordTime.setVisibility(View.GONE);
					btnStartRecord.setVisibility(View.VISIBLE);
					btnStopRecord.setVisibility(View.GONE);

					layoutPlay.setVisibility(View.GONE);
					btnStopPlayRecord.setVisibility(View.GONE);
					btnPlayRecord.setVisibility(View.GONE);
					btnSaveRecord.setVisibility(View.GONE);
					btnCancelRecord.setVisibility(View.GONE);

					progressPlay.setVisibility(View.GONE);
					break;
				case 1:// 正在录音
					txtRecordTip.setVisibility(View.GONE);
					txtRecordTime.setVisibility(View.VISIBLE);
					btnStartRecord.setVisibility(View.GONE);
					btnStopRecord.setVisibility(View.VISIBLE);

					layoutPlay.setVisibility(View.GONE);
					btnStopPlayRecord.setVisibility(View.GONE);
					btnPlayRecord.setVisibility(View.GONE);
					btnSaveRecord.setVisibility(View.GONE);
					btnCancelRecord.setVisibility(View.GONE);

					progressPlay.setVisibility(View.GONE);
					break;
				case 2:// 播放
					txtRecordTip.setVisibility(View.GONE);
					txtRecordTime.setVisibility(View.VISIBLE);
					btnStartRecord.setVisibility(View.GONE);
					btnStopRecord.setVisibility(View.GONE);

					layoutPlay.setVisibility(View.VISIBLE);
					btnStopPlayRecord.setVisibility(View.GONE);
					btnPlayRecord.setVisibility(View.VISIBLE);
					btnSaveRecord.setVisibility(View.VISIBLE);
					btnCancelRecord.setVisibility(View.VISIBLE);

					progressPlay.setVisibility(View.GONE);
					break;
				case 3:// 正在播放
					txtRecordTip.setVisibility(View.GONE);
					txtRecordTime.setVisibility(View.VISIBLE);
					btnStartRecord.setVisibility(View.GONE);
					btnStopRecord.setVisibility(View.GONE);

					layoutPlay.setVisibility(View.VISIBLE);
					btnStopPlayRecord.setVisibility(View.VISIBLE);
					btnPlayRecord.setVisibility(View.GONE);
					btnSaveRecord.setVisibility(View.VISIBLE);
					btnCancelRecord.setVisibility(View.VISIBLE);

					progressPlay.setVisibility(View.VISIBLE);
					break;
				}
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		
	}

	public final void init(Activity activity, Handler handler, View root) {
		try {
			if (this.enabled) {
				this.activity = activity;
				this.handler = handler;

				this.layoutVideoContainer = root.findViewById(R.id.lay_viedo_record_container);
				this.layoutRecord = root.findViewById(R.id.lay_viedo_record);
				this.layoutOperation = root.findViewById(R.id.lay_opreation);
				this.layoutPlay = root.findViewById(R.id.lay_play);

				this.txtRecordTip = ((TextView) root.findViewById(R.id.txt_record_tip));
				this.txtRecordTime = ((TextView) root.findViewById(R.id.txt_record_time));
				this.btnCancelRecord = ((Button) root.findViewById(R.id.btn_cancel_record));
				this.btnSaveRecord = ((Button) root.findViewById(R.id.btn_save_record));
				this.btnPlayRecord = ((Button) root.findViewById(R.id.btn_play_record));
				this.btnStopPlayRecord = ((Button) root.findViewById(R.id.btn_stop_play_record));
				this.btnStartRecord = ((Button) root.findViewById(R.id.btn_start_record));
				this.btnStopRecord = ((Button) root.findViewById(R.id.btn_stop_record));
				this.edtRecordTitle = ((EditText) root.findViewById(R.id.edt_video_record_title));

				this.progressPlay = ((CircleProgressBar) root.findViewById(R.id.progress_play));

				// Recordings go under the app's external files directory; if this lookup throws,
				// the exception is logged and the recorder and button listeners are not set up.
				String basePath = this.activity.getExternalFilesDir("kotg/content/viedo/upload").getAbsolutePath();
				this.recorder = new VoiceRecorder(basePath);
				// One listener serves all six buttons and tells them apart by view id.
				RecordButtonListener btnListener = new RecordButtonListener(this);
				this.btnStartRecord.setOnClickListener(btnListener);
				this.btnStopRecord.setOnClickListener(btnListener);
				this.btnPlayRecord.setOnClickListener(btnListener);
				this.btnStopPlayRecord.setOnClickListener(btnListener);
				this.btnCancelRecord.setOnClickListener(btnListener);
				this.btnSaveRecord.setOnClickListener(btnListener);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	public final boolean isShown() {
		return this.panelShown;
	}

	public final void show() {
		try {
			if (this.enabled) {
				this.panelShown = true;
				// Showing the panel resets it to the record layout, with the operation layout
				// hidden and state 0, whatever state it was left in.
				this.layoutVideoContainer.setVisibility(View.VISIBLE);
				this.layoutRecord.setVisibility(View.VISIBLE);
				this.layoutOperation.setVisibility(View.GONE);
				setState(0);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	public final int getDuration() {
		int duration = 0;
		try {
			// Returns 0 when the recorder throws, for example when init has not created it.
			duration = this.recorder.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return duration;
	}
}
