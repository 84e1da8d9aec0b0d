/*
 * Receives the outcome of a create or upload on one item. Both outcomes hide the loading and
 * progress dialogs. A listing shows a created-folder or uploaded-file notice, chosen by the item's
 * type, and hands the returned files to UpdateListRunnable. An error hands the item to
 * RefreshListRunnable. Each follow-up is posted with runOnUiThread.
 */
package bralavo.ui.activity;

import com.bralavo.R;

import java.util.List;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.ItemType;
import kotg.bralavo.drive.listener.ListCallback;

final class DriveOperationCallback 
implements ListCallback {
	
	final ActivityDriveFolderList activity;
	
	final CloudItem item;
	
	DriveOperationCallback(ActivityDriveFolderList adfl, CloudItem item){
		this.activity = adfl;
		this.item = item;
	}
	
	@Override
	public void onError(Exception ex) {
		ActivityDriveFolderList.hideLoadingDialog();
		activity.dismissProgressDialog();
		if (ItemType.FOLDER == item.type) {
			activity.showMessage(activity.getString(R.string.toast_drive_create_folder_succeed));
		} else {
			activity.showMessage(activity.getString(R.string.toast_drive_upload_file_succeed));
		}
		
		// The runnable reads this callback's activity and item when it runs.
		Runnable r = new RefreshListRunnable(this);
		activity.runOnUiThread(r);	
	}

	@Override
	public void onList(final List files) {
		ActivityDriveFolderList.hideLoadingDialog();
		activity.dismissProgressDialog();
		if (ItemType.FOLDER == item.type) {
			activity.showMessage(activity.getString(R.string.toast_drive_create_folder_succeed));
		} else {
			activity.showMessage(activity.getString(R.string.toast_drive_upload_file_succeed));
		}
		
		// files is passed on unchanged and ends up in the activity's showItems.
		Runnable r = new UpdateListRunnable(this, files);
		activity.runOnUiThread(r);
	}

}
