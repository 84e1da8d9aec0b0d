package com.bralavo.ui.activity;

import com.bralavo.R;
import com.bralavo.drive.DriveItem;
import com.bralavo.drive.listener.InfoCallback;

final class RootFetchCallback implements InfoCallback {

    final ActivityDriveFolderList activity;

    RootFetchCallback(ActivityDriveFolderList activity) {
        this.activity = activity;
    }

    @Override
    public final void onInfo(DriveItem driveRoot) {
        // A null root is ignored: no list is loaded and no error is shown.
        if (driveRoot != null) {
            // Only the root screen adopts the fetched root as its item; nested screens keep their
            // own driveFile, and the children of the screen's driveFile are listed.
            if (activity.isRootFolder) {
                activity.driveFile = driveRoot;
            }

            activity.driveFile.listChildren(activity.listCallback);

            RootLoadedRunnable runnable = new RootLoadedRunnable(this, driveRoot);
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public final void onError(Exception ex) {
        // Failure is reported with refresh false, so no follow-up listing is made.
        ActivityDriveFolderList.postError(
                activity, ex, activity.getString(R.string.toast_drive_fetch_root_failed), false);
    }
}
