/*
 * Opens a tapped search result. A folder opens in ActivityDriveFolderList, which receives both the
 * drive service and the folder. Any other item is requested through getItem with the activity's
 * itemCallback.
 */
package com.bralavo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralavo.drive.DriveItem;
import com.bralavo.drive.ItemType;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityDriveSearchList activity;

    SearchItemClickListener(ActivityDriveSearchList activityDriveSearchList) {
        activity = activityDriveSearchList;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DriveItem file = (DriveItem) adapterView.getAdapter().getItem(position);
        // A null item at the tapped position makes the tap do nothing.
        if (file != null) {
            if (file.type == ItemType.FOLDER) {
                Intent intent = new Intent(activity, ActivityDriveFolderList.class);
                intent.putExtra("drive", activity.driveService);
                intent.putExtra("drive_file", file);
                activity.startActivity(intent);
                return;
            }
            // Non-folders start no screen here; what happens next depends on itemCallback.
            file.getItem(activity.itemCallback);
        }
    }
}
