/*
 * Runs on the UI thread and hands the search results, along with the search screen, to that
 * screen's static showResults.
 */
package bralavo.ui.activity;

import java.util.List;

final class DriveSearchListUpdater implements Runnable {

    final DriveSearchListCallback parent;
    final List items;

    DriveSearchListUpdater(DriveSearchListCallback parent, List items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public final void run() {
        ActivityDriveSearchList.showResults(parent.activity, items);
    }

}
