/*
 * Edits one annotation's text, identified and prefilled by the "annotationId" and "annotationText"
 * extras, inside a KeyboardLayout that reports keyboard state to AnnotationDialogListener. OK
 * starts disabled and the cursor is placed after the existing text. AnnotationSaveRunnable is
 * posted through the activity's handler 300 ms after creation.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.bralavo.R;

import kotg.bralavo.ui.activity.base.ActivityBase;
import app.bralavo.widget.KeyboardLayout;

public class ActivityInputAnnotation extends ActivityBase {
	private Button cancelButton;
	Button okButton;
	EditText commentEdit;
	private KeyboardLayout keyboardLayout;
	
	String annotationId;
	private String annotationText;
	private Handler handler = new AnnotationInputHandler(this);

	/**
	 * Passing 0 for both animations finishes the screen without a transition.
	 */
	void closeInput() {
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected final int getScreenId() {
		return 23;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_annotation);
		
		annotationId = this.getIntent().getStringExtra("annotationId");
		annotationText = this.getIntent().getStringExtra("annotationText");
		
		keyboardLayout = (KeyboardLayout)findViewById(R.id.mainView);
		cancelButton = (Button)findViewById(R.id.btnCancel);
		okButton = (Button)findViewById(R.id.btnOK);
		commentEdit = (EditText)findViewById(R.id.editComment);
		keyboardLayout.setKeyboardStateListener(new AnnotationDialogListener(this));
		commentEdit.addTextChangedListener(new AnnotationTextWatcher(this));
		AnnotationClickListener listener = new AnnotationClickListener(this);
		cancelButton.setOnClickListener(listener);
		okButton.setOnClickListener(listener);
		keyboardLayout.setOnClickListener(listener);

		okButton.setEnabled(false);
		// The text watcher is already attached, so it is told about this initial text.
		commentEdit.setText(annotationText);

		commentEdit.setSelection(commentEdit.getText().toString().length());
		AnnotationSaveRunnable saveRunnable = new AnnotationSaveRunnable(this);
		handler.postDelayed(saveRunnable, 300L);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling that would finish the
		// screen never runs.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
