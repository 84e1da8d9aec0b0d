/*
 * Provides the screen that records a voice note. onCreate creates a VideoRecordPanel inside the
 * record container, passing it the activity's handler, and shows it; the Back view gets a
 * VoiceNoteClickListener. The system back key opens the save confirmation once anything has been
 * recorded, and leaves normally when nothing has.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.os.Handler;

import com.bralavo.R;

import kotg.bralavo.activity.fragment.VideoRecordPanel;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.UiUtils;

public class ActivityCreateVoiceNote extends ActivityBase {
	/**
	 * Handed to the record panel in onCreate.
	 */
	private Handler handler = new VoiceNoteHandler(this);
	VideoRecordPanel recordFragment;
	
	final void confirmSaveNote() {
		String content = getString(R.string.notice_save_note);
		String posStr = getString(R.string.notice_quit_confirm_ok);
		String negsStr = getString(R.string.notice_quit_confirm_cancel);
		VoiceNoteExitListener posListener = new VoiceNoteExitListener(this);
		VoiceNoteNoopListener negListener = new VoiceNoteNoopListener(this);
		UiUtils.showTitledConfirmDialog(this, getString(R.string.notice_title_save_note), content, posStr, posListener, negsStr, negListener);
	}
	
	@Override
	protected final int getScreenId() {
		return 10;
	}

	@Override
	public void onBackPressed() {
		// A duration above zero means something was recorded, so back asks before discarding it.
		if (recordFragment.getDuration() > 0) {
			confirmSaveNote();
			return;
		}
		super.onBackPressed();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_voice_note);
		
		recordFragment = new VideoRecordPanel();
		recordFragment.init(this, handler, findViewById(R.id.lay_viedo_record_container));
		recordFragment.show();
		
		findViewById(R.id.btnBack).setOnClickListener(new VoiceNoteClickListener(this));
	}
}
