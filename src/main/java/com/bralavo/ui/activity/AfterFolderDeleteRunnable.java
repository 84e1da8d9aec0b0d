/*
 * Carries a deleted DriveItem to ActivityDriveFolderList.removeItem. DriveFolderDeleteListener
 * posts it with runOnUiThread when the deleted item is not the folder being shown.
 */
package com.bralavo.ui.activity;

import com.bralavo.drive.DriveItem;

final class AfterFolderDeleteRunnable implements Runnable {
    final DriveFolderDeleteListener listener;
    final DriveItem file;

    AfterFolderDeleteRunnable(DriveFolderDeleteListener deleteListener, DriveItem deletedFile) {
        this.listener = deleteListener;
        this.file = deletedFile;
    }

    @Override
    public void run() {
        ActivityDriveFolderList.removeItem(this.listener.folderList, this.file);
    }
}
