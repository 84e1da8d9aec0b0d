/*
 * Handles the result of renaming a folder: an error shows a rename failure, and success hides the
 * loading dialog, shows a success message, then posts the list or title update to the UI thread.
 */
package bralavo.ui.activity;

import com.bralavo.R;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.listener.MoveCallback;

final class RenameFolderCallback implements MoveCallback {

    final ActivityDriveFolderList activity;

    RenameFolderCallback(ActivityDriveFolderList activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Exception error) {
        activity.showError(error, activity.getString(R.string.toast_drive_rename_folder_failed), true);
    }

    @Override
    public final void onMoved(CloudItem oldItem, CloudItem newItem) {
        ActivityDriveFolderList.hideLoadingDialog();
        activity.showMessage(activity.getString(R.string.toast_drive_rename_folder_succeed));
        activity.runOnUiThread(new RenameFolderUpdater(this, oldItem, newItem));
    }

}
