/*
 * Handles a drive error on the folder-list screen once it runs. It always hides the loading dialog
 * first. An AuthException is broadcast for OAuthBroadcastReceiver; any other error hides the
 * progress area and shows the message as a long toast.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import kotg.bralavo.drive.error.AuthException;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.UiUtils;

final class DriveErrorRunnable
implements Runnable {

	final ActivityDriveFolderList activity;
	
	final Exception error;
	
	final String message;
	
	final boolean showDialog;
	
	DriveErrorRunnable(ActivityDriveFolderList adfl, Exception error, String message, boolean showDialog){
		this.activity = adfl;
		this.error = error;
		this.message = message;
		this.showDialog = showDialog;
	}
	@Override
	public final void run() {
		ActivityDriveFolderList.hideLoadingDialog();
		if (error instanceof AuthException) {
			// authorisation errors are broadcast so the login screen can be opened
			Intent intent = new Intent("broadcast_need_oauth");
			AuthException ex = (AuthException) error;
			// The exception's title and url travel in the broadcast so the receiver can pass them
			// to the login screen.
			IntentExtras.putTitle(intent, ex.getTitle());
			IntentExtras.putUrl(intent, ex.getUrl());

			activity.sendBroadcast(intent);
		} else {
			activity.progressContainer.setVisibility(View.GONE);
			UiUtils.showLongToastText(activity.getApplicationContext(), message);
			// When set, the current folder is listed again through childrenCallback.
			if (showDialog) {
				activity.currentFile.listItems(activity.childrenCallback);
			}
		}		
	}
}
