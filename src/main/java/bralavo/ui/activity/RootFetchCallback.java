/*
 * Handles the fetched folder for the list screen: the folder becomes the current file only on the
 * root screen, its children are requested with the screen's children callback, and its title is
 * set on the UI thread.
 */
package bralavo.ui.activity;

import com.bralavo.R;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.listener.FolderCallback;

final class RootFetchCallback implements FolderCallback {

    final ActivityDriveFolderList activity;

    RootFetchCallback(ActivityDriveFolderList activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Exception error) {
        activity.showError(error, activity.getString(R.string.toast_drive_fetch_root_failed), false);
    }

    @Override
    public final void onFolder(CloudItem folder) {
        // A null folder stops here, so no children are fetched.
        if (folder == null) {
            return;
        }
        if (activity.isRootFolder) {
            activity.currentFile = folder;
        }
        folder.listItems(activity.childrenCallback);
        activity.runOnUiThread(new RootFetchUpdater(this, folder));
    }

}
