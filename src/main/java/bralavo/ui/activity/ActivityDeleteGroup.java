/*
 * Provides the screen for choosing groups to delete. onCreate binds the list and the Delete
 * button, shares one DeleteGroupClickListener between Cancel and Delete, starts with Delete
 * disabled, and runs DeleteGroupLoadTask to fill the list.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.bralavo.R;

import bralavo.adapter.GroupPickAdapter;
import kotg.bralavo.ui.activity.base.ActivityBase;

public class ActivityDeleteGroup extends ActivityBase {
	ListView listView;
	Button btnDelete;
	GroupPickAdapter groupAdapter;
	
	@Override
	protected final int getScreenId() {
		return 12;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_group);
		
		listView = (ListView) findViewById(R.id.list);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		
		DeleteGroupClickListener clickListener = new DeleteGroupClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(clickListener);
		btnDelete.setOnClickListener(clickListener);
		btnDelete.setEnabled(false);
		
		new DeleteGroupLoadTask(this).execute();
	}
}
