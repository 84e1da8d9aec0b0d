/*
 * Provides a single-field text input screen, shaped by a Config from the "inputProperty" extra and
 * prefilled from the "inputString" extra. The Config fields serve as edit settings: timeout caps
 * the length, prefix is the hint, level is the input type and suffix is the title. save() returns
 * the trimmed text with RESULT_OK, and closeInput() returns RESULT_CANCELED. confirmClose() asks
 * first through a titled dialog whose listeners get this activity.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavo.R;

import kotg.bralavo.model.Config;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;

public class ActivityInput extends ActivityBase {
	private Button backButton;
	Button clearButton;
	private Button saveButton;
	private Button closeButton;
	EditText tagEdit;
	private TextView titleView;
	
	Config inputProperty;
	String inputValue;

	static void closeInput(ActivityInput activity) {
		activity.setResult(RESULT_CANCELED);
		activity.finish();
	}

	static void confirmClose(ActivityInput activity) {
		String message = activity.getString(R.string.notice_save_note);
		String ok = activity.getString(R.string.notice_quit_confirm_ok);
		String cancel = activity.getString(R.string.notice_quit_confirm_cancel);
		InputCloseDialogListener confirmListener = new InputCloseDialogListener(activity);
		InputCancelListener cancelListener = new InputCancelListener(activity);
		UiUtils.showTitledConfirmDialog(activity, activity.getString(R.string.notice_title_save_note), message, ok, confirmListener, cancel, cancelListener);
	}

	static void save(ActivityInput activity) {
		String value = activity.tagEdit.getText().toString().trim();
		// input type 32 is an e-mail address field
		if(activity.inputProperty != null && activity.inputProperty.level == 32 && !StringUtils.isValidEmail(value)) {
			UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_email_invalidate);
		} else {
			Intent intent = new Intent();
			IntentExtras.putInputString(intent, value);
			// The caller's own inputStringTag extra goes back with the text, so the caller can
			// tell which item it belongs to; it is null when none was given.
			IntentExtras.putInputStringTag(intent, activity.getIntent().getSerializableExtra("inputStringTag"));
			activity.setResult(RESULT_OK, intent);
			activity.finish();
		}
	}
	
	@Override
	protected final int getScreenId() {
		return 22;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_input);
		
		inputProperty = (Config)this.getIntent().getSerializableExtra("inputProperty");
		backButton = (Button)findViewById(R.id.btnBack);
		clearButton = (Button)findViewById(R.id.btnClear);
		saveButton = (Button)findViewById(R.id.btnSave);
		closeButton = (Button)findViewById(R.id.btnClose);
		titleView = (TextView)findViewById(R.id.textTitle);
		tagEdit = (EditText)findViewById(R.id.editTagName);
		
		if(inputProperty != null) {
			// A timeout of 20 limits the field to 20 characters, and zero or less adds no filter.
			// setFilters replaces any filters set by the layout.
			if(inputProperty.timeout > 0) {
				InputFilter[] fa = new InputFilter[1];
				fa[0] = new InputFilter.LengthFilter(inputProperty.timeout);
				tagEdit.setFilters(fa);
			}
			tagEdit.setHint(inputProperty.prefix);
			tagEdit.setInputType(inputProperty.level);
		}
		
		if(inputProperty != null) {
			titleView.setText(inputProperty.suffix);
		} else {
			titleView.setText("");
		}
		
		InputClickListener listener = new InputClickListener(this);
		InputTextWatcher watcher = new InputTextWatcher(this);
		
		// The watcher is attached before setText below, so it also sees the prefilled text.
		tagEdit.addTextChangedListener(watcher);
		backButton.setOnClickListener(listener);
		clearButton.setOnClickListener(listener);
		saveButton.setOnClickListener(listener);
		closeButton.setOnClickListener(listener);
		clearButton.setVisibility(View.GONE);
		
		inputValue = this.getIntent().getStringExtra("inputString");
		// A missing extra becomes "", so inputValue is never null.
		inputValue = (null == inputValue) ? "" : inputValue;
		tagEdit.setText(inputValue);
	}
}
