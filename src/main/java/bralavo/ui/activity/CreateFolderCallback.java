/*
 * Handles the result of creating a folder from the folder list screen. A conflict error gets its
 * own already-exists message, any other error gets a general failure message, and the new folder's
 * metadata refreshes the list with that item.
 */
package bralavo.ui.activity;

import com.bralavo.R;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.listener.MetadataCallback;
import kotg.bralavo.drive.error.ConflictException;

final class CreateFolderCallback implements MetadataCallback {

    final ActivityDriveFolderList activity;

    CreateFolderCallback(ActivityDriveFolderList activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Exception error) {
        String message = (error instanceof ConflictException)
                ? activity.getString(R.string.toast_drive_create_folder_failed_exist)
                : activity.getString(R.string.toast_drive_create_folder_failed);
        activity.showError(error, message, true);
    }

    @Override
    public final void onMetadata(CloudItem metadata) {
        // Null metadata leaves the list untouched.
        if (metadata == null) {
            return;
        }
        activity.refreshWithItem(metadata);
    }
}
