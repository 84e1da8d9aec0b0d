/*
 * Handles the folder-list header buttons: back finishes with a result, search opens
 * ActivityDriveSearchList, and two icons open popups anchored on the clicked view.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;

final class DriveFolderClickListener
implements View.OnClickListener {

	final ActivityDriveFolderList activity;
	
	DriveFolderClickListener(ActivityDriveFolderList adfl){
		this.activity = adfl;
	}
	@Override
	public final void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			activity.finishWithResult();
			break;
		case R.id.btnSearch:
			Intent intent = new Intent(activity, ActivityDriveSearchList.class);
			// The drive client goes to the search screen as the "drive" extra.
			intent.putExtra("drive", activity.driveClient);
			activity.startActivity(intent);
			break;
		case R.id.imageAddItemToFolder:
			// Both popups open only once currentFile is set. Before that, these clicks do nothing.
			if (activity.currentFile != null) {
				activity.showAddItemPopup(v);
			}
			break;
		case R.id.imageFolderItemInfo:
			if (activity.currentFile != null) {
				activity.showFolderInfoPopup(v);
			}
			break;
		default:
			break;
		}				
	}
}
