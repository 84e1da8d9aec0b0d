/*
 * Handles a choice in the long-press menu for a drive folder item. The clicked position picks
 * rename, delete confirmation or share on the folder list screen, which it reaches through the
 * long-click listener that built the menu.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

import kotg.bralavo.drive.CloudItem;

final class DriveFolderMenuListener implements DialogInterface.OnClickListener {

    final DriveItemLongClickListener holder;
    final CloudItem item;

    DriveFolderMenuListener(DriveItemLongClickListener holder, CloudItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface arg0, int id) {
        // With no item, no menu choice applies.
        if (item == null) {
            return;
        }
        // Positions 0, 1 and 2 map to rename, delete and share; any other id does nothing.
        switch (id) {
        case 0:
            holder.activity.startRename(item);
            break;
        case 1:
            holder.activity.confirmDelete(item);
            break;
        case 2:
            holder.activity.shareItem(item);
            break;
        }
    }

}
