/*
 * Relays upload events to the folder screen. Progress goes to postProgress, and a finished item
 * reloads the list. An error closes the upload dialog and posts a failure message.
 */
package com.bralavo.ui.activity;

import com.bralavo.R;
import com.bralavo.drive.DriveItem;
import com.bralavo.drive.errors.ConflictException;
import com.bralavo.drive.listener.ProgressCallback;

/**
 * Drive上传文件回调函数监听
 */
final class DriveFolderUploadCallback implements ProgressCallback
{
	
	final ActivityDriveFolderList activity;
	
	DriveFolderUploadCallback(ActivityDriveFolderList activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onProgress(int percentage)
	{
		// Values above 100 are cut to 100, so 104 is shown as 100.
		if (percentage > 100)
		{
			percentage = 100;
		}
		ActivityDriveFolderList.postProgress(activity,percentage);
	}
	
	@Override
	public final void onUploaded(DriveItem result)
	{
		// A null result skips the reload.
		if(null!=result)
		{
			ActivityDriveFolderList.reloadChildren(activity,result);
		}
	}
	
	@Override
	public final void onError(Exception exception)
	{
		ActivityDriveFolderList.dismissUploadDialog(activity);
		String msg=activity.getString(R.string.toast_drive_upload_file_failed);
		// A ConflictException picks the "already exists" message in place of the general failure
		// text.
		if(exception instanceof ConflictException)
		{
			msg=activity.getString(R.string.toast_drive_upload_file_failed_exist);
		}
		ActivityDriveFolderList.postError(activity,exception ,msg, true);
	}
}
