/*
 * Handles the two buttons of the contact deletion screen. Cancel finishes without setting a
 * result, and delete returns the selected ids under the "selectIds" extra with RESULT_OK, then
 * finishes.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import java.util.ArrayList;

final class DeleteContactClickListener implements View.OnClickListener {
	final ActivityDeleteContact activity;
	DeleteContactClickListener(ActivityDeleteContact activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			activity.finish();
			break;
		case R.id.btnDelete:
			Intent intent = new Intent();
			// The cast needs getSelected to return an ArrayList at runtime, since
			// putStringArrayListExtra accepts only that type.
			intent.putStringArrayListExtra("selectIds", (ArrayList<String>)activity.contactAdapter.getSelected());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		}
	}
}
