/*
 * Handles the result of fetching a folder's children for the folder list screen: an error closes
 * the progress dialog and reports a failure, and a list goes to the UI thread.
 */
package bralavo.ui.activity;

import com.bralavo.R;

import java.util.List;

import kotg.bralavo.drive.listener.ListCallback;

final class ChildrenFetchCallback implements ListCallback {

    final ActivityDriveFolderList activity;

    ChildrenFetchCallback(ActivityDriveFolderList activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Exception error) {
        activity.dismissProgressDialog();
        activity.showError(error, activity.getString(R.string.toast_drive_fetch_children_failed), false);
    }

    @Override
    public final void onList(List children) {
        // A null list is dropped with no message, and the progress dialog stays as it is.
        if (children == null) {
            return;
        }
        // runOnUiThread makes the list update run on the UI thread, whatever thread delivers this
        // callback.
        activity.runOnUiThread(new ChildrenListUpdater(this, children));
    }

}
