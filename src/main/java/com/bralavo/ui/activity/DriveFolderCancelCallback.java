package com.bralavo.ui.activity;

import com.bralavo.R;
import com.bralavo.drive.listener.CompletionCallback;

/**
 * Reports the outcome of cancelling an upload to postNotice as a message string.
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
		ActivityDriveFolderList.postNotice(activity,activity.getString(R.string.toast_drive_cancel_upload_file_succeed));
	}

	@Override
	public final void onError(Exception exception)
	{
		ActivityDriveFolderList.postNotice(activity,String.valueOf(exception));
	}
}
