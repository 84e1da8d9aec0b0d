package bralavo.ui.activity;

import android.content.DialogInterface;

/**
 * Dialog button listener for the folder screen.
 */
final class CancelDialogListener2
implements android.content.DialogInterface.OnClickListener {

	final ActivityDriveFolderList activity;
	
	CancelDialogListener2(ActivityDriveFolderList adfl) {
		this.activity = adfl;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
