/*
 * Keeps the folder-list activity it was built for, for the dialog button clicks handed to it; the
 * click carries the dialog and the button index.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

/**
 * Dialog button listener for the folder screen.
 */
final class DeleteCancelListener
implements android.content.DialogInterface.OnClickListener {

	final ActivityDriveFolderList activity;
	
	DeleteCancelListener(ActivityDriveFolderList adfl) {
		this.activity = adfl;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
