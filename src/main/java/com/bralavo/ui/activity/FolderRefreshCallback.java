/*
 * Callback for a single-item fetch. On success it clears the progress indicator and shows the
 * item's sharedLinkUrl through showMessage. On error it clears progress the same way and posts the
 * exception's text as a notice.
 */
package com.bralavo.ui.activity;

import com.bralavo.drive.DriveItem;
import com.bralavo.drive.listener.ItemCallback;

final class FolderRefreshCallback implements ItemCallback {

    final ActivityDriveFolderList activity;

    FolderRefreshCallback(ActivityDriveFolderList activity) {
        this.activity = activity;
    }

    @Override
    public final void onInfo(DriveItem file) {
        ActivityDriveFolderList.dismissProgress(activity);

        activity.showMessage(file.sharedLinkUrl);
    }

    @Override
    public final void onError(Exception ex) {
        // Errors clear the progress indicator and show the error as a plain toast.
        ActivityDriveFolderList.dismissProgress(activity);
        ActivityDriveFolderList.postNotice(activity, String.valueOf(ex));
    }
}
