/*
 * Holds a result list until the UI thread runs it, then hands the list to
 * ActivityDriveSearchList.showResults using the listener's activity.
 */
package com.bralavo.ui.activity;

import java.util.List;

import com.bralavo.drive.DriveItem;

final class SearchResultsRunnable implements Runnable {
    final SearchListListener listener;
    final List<DriveItem> results;

    SearchResultsRunnable(SearchListListener pListener, List<DriveItem> pResults) {
        listener = pListener;
        results = pResults;
    }

    @Override
    public void run() {
        ActivityDriveSearchList.showResults(listener.activity, results);
    }
}
