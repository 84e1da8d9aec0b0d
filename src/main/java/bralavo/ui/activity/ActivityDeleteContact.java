/*
 * Provides the screen for choosing contacts to delete. onCreate binds the list and the Delete
 * button, shares one DeleteContactClickListener between Cancel and Delete, starts with Delete
 * disabled, and runs DeleteContactLoadTask to fill the list.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.bralavo.R;

import bralavo.adapter.ContactPickAdapter;
import kotg.bralavo.ui.activity.base.ActivityBase;

public class ActivityDeleteContact extends ActivityBase {
	ListView listView;
	Button btnDelete;
	ContactPickAdapter contactAdapter;
	
	@Override
	protected final int getScreenId() {
		return 11;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_contact);
		
		listView = (ListView) findViewById(R.id.list);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		
		DeleteContactClickListener clickListener = new DeleteContactClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(clickListener);
		btnDelete.setOnClickListener(clickListener);
		btnDelete.setEnabled(false);
		new DeleteContactLoadTask(this).execute();
	}
}
