package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.ItemType;

final class DriveSearchItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityDriveSearchList activity;

    DriveSearchItemClickListener(ActivityDriveSearchList activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        // Null items from the adapter are ignored.
        CloudItem item = (CloudItem) parent.getAdapter().getItem(position);
        if (item == null) {
            return;
        }
        // Folders open in a folder list, files are fetched for viewing
        if (item.type == ItemType.FOLDER) {
            Intent intent = new Intent(activity, ActivityDriveFolderList.class);
            // The drive and the chosen folder are passed under the drive and drive_file keys.
            intent.putExtra("drive", activity.driveItem);
            intent.putExtra("drive_file", item);
            activity.startActivity(intent);
        } else {
            // Files are not opened here; viewContent with driveListener starts fetching their
            // content.
            item.viewContent(activity.driveListener);
        }
    }

}
