/*
 * Returns the trimmed group name and the selected contact ids as an OK result on save, and closes
 * the screen on save or back.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import java.util.ArrayList;

final class AddGroupClickListener implements View.OnClickListener {

	final ActivityAddGroup activity;

	AddGroupClickListener(ActivityAddGroup activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
		final int id = v.getId();
		switch (id) {
		case R.id.btnSave: {
			String groupName = activity.groupNameInput.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra("groupName", groupName);
			// The cast requires getSelectedIds to return an ArrayList.
			ArrayList<String> selectedList  = (ArrayList<String>) activity.contactAdapter.getSelectedIds();
			intent.putStringArrayListExtra("contactIdsInGroup", selectedList);
			activity.setResult(Activity.RESULT_OK, intent);
		}
		// Save has no break and falls into this case, so the result is set before finish runs.
		case R.id.btnBack:
			activity.finish();
			break;
		default:
			break;
		}
	}

}
