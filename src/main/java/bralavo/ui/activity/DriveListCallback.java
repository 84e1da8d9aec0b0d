/*
 * Receives one drive item, hides the loading dialog, and shows the item's sharedLinkUrl as status.
 * On error it shows the exception text instead.
 */
package bralavo.ui.activity;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.listener.ItemCallback;

final class DriveListCallback
implements ItemCallback {

	final ActivityDriveFolderList activity;
	
	DriveListCallback(ActivityDriveFolderList adfl){
		this.activity = adfl;
	}
	
	@Override
	public void onError(Exception ex) {
		activity.showMessage(ex.toString());
		ActivityDriveFolderList.hideLoadingDialog();		
	}

	@Override
	public void onItem(CloudItem item) {
		ActivityDriveFolderList.hideLoadingDialog();
		String link = item.sharedLinkUrl;
		activity.showStatus(link);
	}
}
