package com.bralavo.ui.activity;

import java.util.List;

import com.bralavo.R;
import com.bralavo.drive.listener.ListCallback;

/**
 * Receives a folder's child list and shows it on the UI thread; on failure the upload dialog is
 * dismissed before the error shows.
 */
final class FolderListCallback implements ListCallback {
	final ActivityDriveFolderList activity;

	FolderListCallback(ActivityDriveFolderList activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(Exception error) {
		ActivityDriveFolderList.dismissUploadDialog(activity);
		ActivityDriveFolderList.postError(activity, error, activity.getString(R.string.toast_drive_fetch_children_failed), false);
	}

	@Override
	public final void onList(final List children) {
		if (children == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivityDriveFolderList.showItems(activity, children);
			}
		});
	}
}
