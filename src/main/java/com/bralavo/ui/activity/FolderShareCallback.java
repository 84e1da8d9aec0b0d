package com.bralavo.ui.activity;

import android.content.Intent;

import com.bralavo.R;
import com.bralavo.drive.DriveItem;
import com.bralavo.drive.listener.ShareCallback;
import com.bralavo.util.IntentUtils;

/**
 * Receives the address at which a tapped file can be viewed and opens ActivityDriveViewContent on
 * it, titled with the file's name.
 */
final class FolderShareCallback implements ShareCallback {
	final ActivityDriveFolderList activity;

	FolderShareCallback(ActivityDriveFolderList activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(Exception error) {
		ActivityDriveFolderList.postError(activity, error, activity.getString(R.string.toast_drive_fetch_content_failed), false);
	}

	@Override
	public final void onShared(final DriveItem file, final String url) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivityDriveFolderList.dismissProgress(activity);
				Intent intent = new Intent(activity, ActivityDriveViewContent.class);
				IntentUtils.putTitle(intent, file.name);
				IntentUtils.putUrl(intent, url);
				activity.startActivity(intent);
			}
		});
	}
}
