/*
 * Edits the user's comment, prefilled from AppSetting.getUserInputComment(), in a KeyboardLayout
 * that sends keyboard state to CommentDialogListener. Setup matches the annotation input: OK
 * starts disabled, the cursor sits after the text, CommentSaveRunnable is posted after 300 ms and
 * the back key is swallowed. Unlike the annotation input, the layout itself gets no click
 * listener.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import kotg.bralavo.ui.activity.base.ActivityBase;
import app.bralavo.widget.KeyboardLayout;

public class ActivityInputComment extends ActivityBase {
	private Button cancelButton;
	Button okButton;
	EditText commentEdit;
	private KeyboardLayout keyboardLayout;
	private Handler handler = new CommentInputHandler(this);

	/**
	 * Passing 0 for both animations closes the screen without a transition.
	 */
	void closeInput() {
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected final int getScreenId() {
		return 24;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_comment);
		
		keyboardLayout = (KeyboardLayout)findViewById(R.id.mainView);
		cancelButton = (Button)findViewById(R.id.btnCancel);
		okButton = (Button)findViewById(R.id.btnOK);
		commentEdit = (EditText)findViewById(R.id.editComment);
		keyboardLayout.setKeyboardStateListener(new CommentDialogListener(this));
		commentEdit.addTextChangedListener(new CommentTextWatcher(this));
		
		CommentClickListener listener = new CommentClickListener(this);
		cancelButton.setOnClickListener(listener);
		okButton.setOnClickListener(listener);

		okButton.setEnabled(false);
		// Set after the watcher is added, so the watcher sees the stored comment.
		commentEdit.setText(AppSetting.getUserInputComment());

		commentEdit.setSelection(commentEdit.getText().toString().length());
		CommentSaveRunnable saveCommentRunnable = new CommentSaveRunnable(this);
		handler.postDelayed(saveCommentRunnable, 300L);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
