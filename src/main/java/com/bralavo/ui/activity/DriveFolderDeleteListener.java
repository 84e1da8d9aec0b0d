/*
 * Receives the outcome of a folder delete for ActivityDriveFolderList. On success it hides the
 * progress and posts a success notice. It then either closes the screen or removes the item from
 * the list on the UI thread. On failure it posts an error notice.
 */
package com.bralavo.ui.activity;

import com.bralavo.R;
import com.bralavo.drive.DriveItem;
import com.bralavo.drive.listener.DeleteCallback;

final class DriveFolderDeleteListener implements DeleteCallback {
    final ActivityDriveFolderList folderList;

    DriveFolderDeleteListener(ActivityDriveFolderList driveFolderList) {
        folderList = driveFolderList;
    }

    @Override
    public final void onDeleted(DriveItem file) {
        ActivityDriveFolderList.dismissProgress(folderList);
        ActivityDriveFolderList.postNotice(folderList, folderList.getString(R.string.toast_drive_delete_folder_succeed));
        // Ids are compared, not objects. If the deleted item is the folder this screen shows,
        // markChanged runs before finishWithResult so the flag is already set when the screen
        // closes.
        if (folderList.driveFile.id.equals(file.id)) {
            ActivityDriveFolderList.markChanged(folderList);
            folderList.finishWithResult();
        } else {
            // Any other deleted item is a child entry, so the list edit is posted to the UI
            // thread.
            folderList.runOnUiThread(new AfterFolderDeleteRunnable(this, file));
        }
    }

    @Override
    public final void onError(Exception exception) {
        ActivityDriveFolderList.postError(folderList, exception, folderList.getString(R.string.toast_drive_delete_folder_failed), true);
    }
}
