/*
 * Edits one name for the folder list's create and rename flows: onCreate shows the title, tip and
 * starting text passed in the intent, and Save is enabled only while the field holds text.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;

import bralavo.adapter.DriveFileAdapter;
import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.ItemType;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.StringUtils;

public class ActivityDriveInput extends ActivityBase
{
	private ImageView iconView;
	private TextView tipView;
	private TextView titleView;
	EditText inputField;
	private Button saveButton;

	CloudItem driveFile;

	/**
	 * StringUtils.isEmpty decides, so an empty field disables Save and a single character enables
	 * it.
	 */
	final void updateSaveButton(String text)
	{
		if (StringUtils.isEmpty(text))
		{
			saveButton.setEnabled(false);
		}
		else
		{
			saveButton.setEnabled(true);
		}
	}

	@Override
	protected final int getScreenId()
	{
		return 16;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_drive_input);

		tipView = (TextView) findViewById(R.id.textTip);
		titleView = (TextView) findViewById(R.id.textTitle);
		inputField = (EditText) findViewById(R.id.editInput);
		saveButton = (Button) findViewById(R.id.btnSave);
		iconView = (ImageView) findViewById(R.id.imageViewIcon);
		
		DriveInputClickListener listener = new DriveInputClickListener(this);
		
		findViewById(R.id.btnBack).setOnClickListener(listener);
		saveButton.setOnClickListener(listener);
		findViewById(R.id.btnClear).setOnClickListener(listener);

		driveFile = (CloudItem) getIntent().getSerializableExtra("drive_file");
		titleView.setText(getIntent().getStringExtra("title"));
		tipView.setText(getIntent().getStringExtra("tip"));

		String content = getIntent().getStringExtra("input");

		// Only file items get an icon picked from their name; folders keep the layout's icon.
		if ((driveFile != null) && (ItemType.FILE == driveFile.type))
		{
			iconView.setImageResource(DriveFileAdapter
					.getIconForFileName(driveFile.name));
		}

		// A missing "input" extra, as in the create-folder flow, starts the field empty.
		if (content == null)
		{
			content = "";
		}
		inputField.setText(content);
		// Places the cursor after the prefilled text.
		inputField.setSelection(content.length(), content.length());
		updateSaveButton(content);

		// The watcher is attached after the field is filled, so the first button state comes from
		// the explicit updateSaveButton call above.
		inputField.addTextChangedListener(new DriveInputTextWatcher(this));
	}
}
