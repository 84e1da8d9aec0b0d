/*
 * Finishes an upload or folder creation for the given item. Both outcomes clear the progress
 * indicator and the upload dialog, then post a notice chosen by whether the item is a folder.
 * onList goes on to show the returned files, while onError reloads the item's children instead.
 * Both do their list work through runOnUiThread.
 */
package com.bralavo.ui.activity;

import com.bralavo.R;
import com.bralavo.drive.DriveItem;
import com.bralavo.drive.ItemType;
import com.bralavo.drive.listener.ListCallback;

import java.util.List;

final class UploadCallback implements ListCallback {

    final ActivityDriveFolderList activity;

    /**
     * The item being created or uploaded. Its type picks the folder or file wording, and
     * RefreshRunnable reloads its children.
     */
    final DriveItem file;

    UploadCallback(ActivityDriveFolderList activity, DriveItem file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onError(Exception ex) {
        ActivityDriveFolderList.dismissProgress(activity);
        ActivityDriveFolderList.dismissUploadDialog(activity);

        if (ItemType.FOLDER == file.type) {
            ActivityDriveFolderList.postNotice(activity, activity.getString(
                    R.string.toast_drive_create_folder_succeed));
        } else {
            ActivityDriveFolderList.postNotice(activity, activity.getString(
                    R.string.toast_drive_upload_file_succeed));
        }
        RefreshRunnable runnable = new RefreshRunnable(this);
        activity.runOnUiThread(runnable);
    }

    @Override
    public final void onList(List files) {
        ActivityDriveFolderList.dismissProgress(activity);
        ActivityDriveFolderList.dismissUploadDialog(activity);

        if (ItemType.FOLDER == file.type) {
            ActivityDriveFolderList.postNotice(activity, activity.getString(
                    R.string.toast_drive_create_folder_succeed));
        } else {
            ActivityDriveFolderList.postNotice(activity, activity.getString(
                    R.string.toast_drive_upload_file_succeed));
        }
        // The files list is passed on as received, with no copy or filtering.
        ListUpdateRunnable runnable = new ListUpdateRunnable(this, files);
        activity.runOnUiThread(runnable);
    }
}
