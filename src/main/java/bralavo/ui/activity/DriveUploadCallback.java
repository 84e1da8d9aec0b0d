/*
 * Turns upload events into UI updates on the folder-list screen: progress for the dialog, a
 * failure message through showError, and a refresh once the uploaded item arrives.
 */
package bralavo.ui.activity;

import com.bralavo.R;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.error.ConflictException;
import kotg.bralavo.drive.listener.UploadCallback;

final class DriveUploadCallback 
implements UploadCallback {
	
	final ActivityDriveFolderList activity;
	
	DriveUploadCallback(ActivityDriveFolderList adfl){
		this.activity = adfl;
	}
	
	@Override
	public void onProgress(int percentage) {
		int pct = 0;
		// Values above 100 are capped, so 130 becomes 100. Lower values, including negatives, pass
		// through unchanged.
		if (percentage > 100) {
			pct = 100;
		} else {
			pct = percentage;
		}
		
		activity.showUploadProgress(pct);	
	}

	@Override
	public void onError(Exception ex) {
		activity.dismissProgressDialog();
		String message = null;

		// A ConflictException gets the "already exists" message; every other error gets the
		// general failure message.
		if (ex instanceof ConflictException) {
			message = activity.getString(R.string.toast_drive_upload_file_failed_exist);
		} else {
			message = activity.getString(R.string.toast_drive_upload_file_failed);
		}
		
		activity.showError(ex, message, true);
	}

	@Override
	public void onUploaded(final CloudItem item) {
		// A null item leaves the list as it is.
		if (item != null) {
			activity.refreshWithItem(item);
		}
	}
}
