/*
 * Runs when the delete confirmation is answered. It shows a loading notice worded for a folder or
 * a file, then starts deleting the item, and the activity's deleteCallback receives the outcome.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

import com.bralavo.R;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.ItemType;

final class DeleteConfirmListener 
implements android.content.DialogInterface.OnClickListener {

	final ActivityDriveFolderList activity;
	final CloudItem item;
	
	DeleteConfirmListener(ActivityDriveFolderList adfl, CloudItem ci){
		this.activity = adfl;
		this.item = ci;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String notice = null;
		// Any item type other than FOLDER gets the file wording.
		if (ItemType.FOLDER == item.type) {
			notice = activity.getString(R.string.notice_drive_deleteing_folder);
		} else {
			notice = activity.getString(R.string.notice_drive_deleteing_file);
		}
		activity.showLoading(notice);
		item.delete(activity.deleteCallback);
	}
}
