package com.bralavo.ui.activity;

import com.bralavo.R;
import com.bralavo.drive.DriveItem;
import com.bralavo.drive.errors.ConflictException;
import com.bralavo.drive.listener.FileCallback;

/**
 * Handles the create-folder result: the folder is listed again with the new folder; a null result
 * is ignored.
 */
final class FolderFileCallback implements FileCallback {
	final ActivityDriveFolderList activity;

	FolderFileCallback(ActivityDriveFolderList activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(Exception error) {
		// A ConflictException gets the already-exists message.
		String message = (error instanceof ConflictException)
				? activity.getString(R.string.toast_drive_create_folder_failed_exist)
				: activity.getString(R.string.toast_drive_create_folder_failed);
		ActivityDriveFolderList.postError(activity, error, message, true);
	}

	@Override
	public final void onFile(DriveItem folder) {
		if (folder == null) {
			return;
		}
		ActivityDriveFolderList.reloadChildren(activity, folder);
	}
}
