package bralavo.ui.activity;

import com.bralavo.R;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.listener.CreateCallback;

/**
 * Handles a delete result; the deleted item arrives through onCreated.
 */
final class DeleteFolderCallback implements CreateCallback {

    final ActivityDriveFolderList activity;

    DeleteFolderCallback(ActivityDriveFolderList activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Exception error) {
        activity.showError(error, activity.getString(R.string.toast_drive_delete_folder_failed), true);
    }

    @Override
    public final void onCreated(CloudItem item) {
        ActivityDriveFolderList.hideLoadingDialog();
        activity.showMessage(activity.getString(R.string.toast_drive_delete_folder_succeed));
        // Deleting the folder currently shown closes the screen
        if (activity.currentFile.id.equals(item.id)) {
            // The screen is marked changed before finishing, so the parent folder lists again;
            // no list update is posted for a screen that is closing.
            activity.markChanged();
            activity.finishWithResult();
            return;
        }
        // Any other deleted item is removed from the list on the UI thread.
        activity.runOnUiThread(new DeleteFolderUpdater(this, item));
    }

}
