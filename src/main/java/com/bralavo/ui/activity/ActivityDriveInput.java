/*
 * Text-entry screen for a drive item name, used for both creating and renaming. The title, tip and
 * starting text come from intent extras, and for a file item the icon matching its name is shown.
 * The save button is enabled only while the text is non-empty; this is checked once at start and
 * then on each edit through an InputTextWatcher. All three buttons share one InputClickListener.
 */
package com.bralavo.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.adapter.DriveFileAdapter;
import com.bralavo.drive.DriveItem;
import com.bralavo.drive.ItemType;
import com.bralavo.util.CommonUtils;

public class ActivityDriveInput extends ActivityBase {
	private TextView tipView;
	private TextView titleView;
	EditText inputField;
	private Button saveButton;
	DriveItem driveFile;
	private ImageView iconView;

	/**
	 * Text that CommonUtils.isEmpty reports as empty disables saving; any other text enables it.
	 */
	final void updateSaveButton(String text) {
		if (CommonUtils.isEmpty(text)) {
			saveButton.setEnabled(false);
		} else {
			saveButton.setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_input);

		tipView = (TextView) findViewById(R.id.textTip);
		titleView = (TextView) findViewById(R.id.textTitle);
		inputField = (EditText) findViewById(R.id.editInput);
		saveButton = (Button) findViewById(R.id.btnSave);
		iconView = (ImageView) findViewById(R.id.imageViewIcon);

		InputClickListener clickListener = new InputClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		findViewById(R.id.btnClear).setOnClickListener(clickListener);

		driveFile = (DriveItem) getIntent().getSerializableExtra("drive_file");
		titleView.setText(getIntent().getStringExtra("title"));
		tipView.setText(getIntent().getStringExtra("tip"));
		String input = getIntent().getStringExtra("input");
		// Only file items get a name-based icon; folders and the create case keep the layout's
		// icon.
		if (driveFile != null && ItemType.FILE == driveFile.type) {
			iconView.setImageResource(DriveFileAdapter.getIconRes(driveFile.name));
		}
		// A missing "input" extra becomes empty text, so creating starts blank with save disabled.
		// The cursor goes to the end; for an 8-character name, it is placed after the 8th
		// character.
		if (input == null) {
			input = "";
		}
		inputField.setText(input);
		inputField.setSelection(input.length(), input.length());
		updateSaveButton(input);
		inputField.addTextChangedListener(new InputTextWatcher(this));
	}
}
