/*
 * Receives search results: an error goes to the screen's search error handler, and the result list
 * is posted to the UI thread to be shown.
 */
package bralavo.ui.activity;

import java.util.List;

import kotg.bralavo.drive.listener.ChildrenCallback;

final class DriveSearchListCallback implements ChildrenCallback {

    final ActivityDriveSearchList activity;

    DriveSearchListCallback(ActivityDriveSearchList activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Exception error) {
        ActivityDriveSearchList.handleSearchError(activity, error);
    }

    @Override
    public final void onChildren(List children) {
        activity.runOnUiThread(new DriveSearchListUpdater(this, children));
    }

}
