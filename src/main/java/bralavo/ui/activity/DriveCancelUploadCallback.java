/*
 * Reports the outcome of cancelling an upload on the folder-list screen. Success shows a fixed
 * notice; an error shows the exception's text.
 */
package bralavo.ui.activity;

import com.bralavo.R;

import kotg.bralavo.drive.listener.CompletionCallback;

final class DriveCancelUploadCallback 
implements CompletionCallback {
	
	final ActivityDriveFolderList activity;
	
	DriveCancelUploadCallback(ActivityDriveFolderList adfl){
		this.activity = adfl;
	}

	@Override
	public final void onComplete() {
		// onError shows the error instead of this message.
		activity.showMessage(activity.getString(R.string.toast_drive_cancel_upload_file_succeed) );
	}

	@Override
	public final void onError(Exception ex) {
		// String.valueOf prints "null" for a null exception instead of throwing.
		activity.showMessage(String.valueOf(ex));
	}
}
