package com.bralavo.ui.activity;

import com.bralavo.drive.DriveItem;

/**
 * Runs on the UI thread to show the fetched root folder's name and refresh the action buttons.
 */
final class RootLoadedRunnable implements Runnable {
	final RootFetchCallback callback;
	final DriveItem folder;

	RootLoadedRunnable(RootFetchCallback callback, DriveItem folder) {
		this.callback = callback;
		this.folder = folder;
	}

	@Override
	public final void run() {
		callback.activity.titleView.setText(folder.name);
		callback.activity.updateActionButtons();
	}
}
