/*
 * Runs when the user confirms a delete. It shows a progress notice worded for a folder or a file,
 * then asks the DriveItem to delete itself, and the activity's deleteCallback reports the result.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

import com.bralavo.R;
import com.bralavo.drive.DriveItem;
import com.bralavo.drive.ItemType;

final class DriveItemDeleteConfirmListener implements DialogInterface.OnClickListener {

    final ActivityDriveFolderList activity;
    final DriveItem file;

    DriveItemDeleteConfirmListener(ActivityDriveFolderList activity, DriveItem file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (ItemType.FOLDER == file.type) {
            activity.showProgress(activity.getString(R.string.notice_drive_deleteing_folder), "");
        } else {
            activity.showProgress(activity.getString(R.string.notice_drive_deleteing_file), "");
        }
        // Progress is shown before the delete starts; the activity's deleteCallback receives the
        // result.
        file.delete(activity.deleteCallback);
    }
}
