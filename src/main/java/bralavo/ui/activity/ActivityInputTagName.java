/*
 * Edits a tag name, prefilled from the "tagLabel" extra, with a clear button that starts hidden.
 * The buttons share one TagNameClickListener and the field reports changes to TagNameTextWatcher.
 * Both helpers get this activity and can reach the public clearButton and tagEdit.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralavo.R;

import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.AppUtils;
import kotg.bralavo.util.StringUtils;

public class ActivityInputTagName extends ActivityBase {
	private Button backButton;
	public Button clearButton;
	private Button saveButton;
	public EditText tagEdit;
	
	@Override
	protected final int getScreenId() {
		return 25;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_tag_name);
		
		backButton = (Button)findViewById(R.id.btnBack);
		clearButton = (Button)findViewById(R.id.btnClear);
		saveButton = (Button)findViewById(R.id.btnSave);
		tagEdit = (EditText)findViewById(R.id.editTagName);
		
		TagNameClickListener listener = new TagNameClickListener(this);
		TagNameTextWatcher watcher = new TagNameTextWatcher(this);
		
		tagEdit.addTextChangedListener(watcher);
		backButton.setOnClickListener(listener);
		clearButton.setOnClickListener(listener);
		saveButton.setOnClickListener(listener);
		clearButton.setVisibility(View.GONE);
		
		String oldTag = this.getIntent().getStringExtra("tagLabel");
		if(!StringUtils.isEmpty(oldTag)) {
			// The label is shown without its fixed prefix; a null or empty tagLabel leaves the
			// field blank.
			oldTag = AppUtils.stripPrefix(oldTag, "Tag_C101058E7EA21BBBF2A5AC893088E90B_");
			tagEdit.setText(oldTag);
		}
	}
}
