package bralavo.ui.activity;

import android.content.DialogInterface;

import kotg.bralavo.drive.CloudItem;

/**
 * Routes a folder's long-press menu choice to the activity.
 */
final class DriveFolderMenuListener implements DialogInterface.OnClickListener {

    final DriveItemLongClickListener holder;
    final CloudItem item;

    DriveFolderMenuListener(DriveItemLongClickListener holder, CloudItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface arg0, int id) {
        // A null item leaves every menu choice unhandled.
        if (item == null) {
            return;
        }
        // Positions 0, 1 and 2 map to rename, delete and move; any other id does nothing.
        switch (id) {
        case 0:
            ActivityDriveFolderList.renameItem(holder.activity, item);
            break;
        case 1:
            ActivityDriveFolderList.deleteItem(holder.activity, item);
            break;
        case 2:
            ActivityDriveFolderList.moveItem(holder.activity, item);
            break;
        }
    }

}
