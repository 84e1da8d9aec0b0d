/*
 * Opens a tapped list entry. A folder gets its own ActivityDriveFolderList screen, started for a
 * result with request code 101 and given the current drive and the tapped item as extras. Any
 * other item shows a viewing notice and is fetched with the activity's shareCallback.
 */
package com.bralavo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralavo.R;
import com.bralavo.drive.DriveItem;
import com.bralavo.drive.ItemType;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityDriveFolderList activity;

    FolderItemClickListener(ActivityDriveFolderList activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DriveItem file =  (DriveItem) parent.getAdapter().getItem(position);
        // A null adapter item is ignored, so neither a screen nor a fetch starts.
        if (file != null) {
            if (file.type == ItemType.FOLDER) {
                Intent intent = new Intent(activity, ActivityDriveFolderList.class);
                intent.putExtra("drive", activity.driveFolder);
                intent.putExtra("drive_file", file);
                activity.startActivityForResult(intent, 101);
            } else {
                activity.showProgress(activity.getString(R.string.notice_viewing_content), "");
                file.getItem(activity.shareCallback);
            }
        }
    }
}
