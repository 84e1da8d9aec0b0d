/*
 * Receives search results for ActivityDriveSearchList. Errors go straight to handleSearchError.
 * Results are wrapped in a SearchResultsRunnable and posted with runOnUiThread, so the list
 * changes on the UI thread.
 */
package com.bralavo.ui.activity;

import java.util.List;

import com.bralavo.drive.DriveItem;
import com.bralavo.drive.listener.ChildrenCallback;

final class SearchListListener implements ChildrenCallback {
    final ActivityDriveSearchList activity;

    SearchListListener(ActivityDriveSearchList activityDriveSearchList) {
        activity = activityDriveSearchList;
    }

    @Override
    public final void onError(Exception exception) {
        ActivityDriveSearchList.handleSearchError(activity, exception);
    }

    @Override
    public final void onChildren(List<DriveItem> results) {
        activity.runOnUiThread(new SearchResultsRunnable(this, results));
    }
}
