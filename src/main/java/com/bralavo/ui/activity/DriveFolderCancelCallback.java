package com.bralavo.ui.activity;

import com.bralavo.R;
import com.bralavo.drive.listener.CompletionCallback;

/**
 * Reports the outcome of cancelling an upload to access$3100 as a message string.
 */
final class DriveFolderCancelCallback implements CompletionCallback
{
	
	final ActivityDriveFolderList activity;
	
	DriveFolderCancelCallback(ActivityDriveFolderList activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onComplete()
	{
		ActivityDriveFolderList.access$3100(activity,activity.getString(R.string.toast_drive_cancel_upload_file_succeed));
	}

	@Override
	public final void onError(Exception exception)
	{
		ActivityDriveFolderList.access$3100(activity,activity.getString(R.string.toast_drive_cancel_upload_file_succeed));
	}
}
