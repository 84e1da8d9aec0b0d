/*
 * Handles the two buttons of the group deletion screen. Cancel finishes with no result set, and
 * delete returns the selected group ids under "selectIds" with RESULT_OK, then finishes.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import java.util.ArrayList;

final class DeleteGroupClickListener implements View.OnClickListener {
	final ActivityDeleteGroup activity;
	DeleteGroupClickListener(ActivityDeleteGroup activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			this.activity.finish();
			break;
		case R.id.btnDelete:
			Intent intent = new Intent();
			// The raw ArrayList cast needs getSelected to return an ArrayList at runtime for this
			// extra.
			intent.putStringArrayListExtra("selectIds", (ArrayList)this.activity.groupAdapter.getSelected());
			this.activity.setResult(Activity.RESULT_OK, intent);
			this.activity.finish();
			break;
		}
	}
}
