package com.bralavo.ui.activity;

import com.bralavo.R;
import com.bralavo.drive.DriveItem;
import com.bralavo.drive.listener.MoveCallback;

/**
 * Handles a rename: the renamed folder shown by this screen gets its new title, any other item is
 * swapped in the list.
 */
final class FolderMoveCallback implements MoveCallback {
	final ActivityDriveFolderList activity;

	FolderMoveCallback(ActivityDriveFolderList activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(Exception error) {
		ActivityDriveFolderList.postError(activity, error, activity.getString(R.string.toast_drive_rename_folder_failed), true);
	}

	@Override
	public final void onMoved(final DriveItem oldItem, final DriveItem newItem) {
		ActivityDriveFolderList.postNotice(activity, activity.getString(R.string.toast_drive_rename_folder_succeed));
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivityDriveFolderList.dismissProgress(activity);
				if (activity.driveFile.id.equals(oldItem.id)) {
					// The parent folder lists again when this screen closes.
					ActivityDriveFolderList.markChanged(activity);
					activity.driveFile.name = newItem.name;
					activity.titleView.setText(activity.driveFile.name);
				} else {
					ActivityDriveFolderList.replaceItem(activity, oldItem, newItem);
				}
			}
		});
	}
}
