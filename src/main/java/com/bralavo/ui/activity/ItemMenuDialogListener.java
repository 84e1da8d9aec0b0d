/*
 * Carries out the long-press menu choice for one list item, using the activity held by the
 * ItemLongClickListener that built the dialog.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

import com.bralavo.drive.DriveItem;

final class ItemMenuDialogListener implements DialogInterface.OnClickListener {

    final ItemLongClickListener owner;

    final DriveItem file;

    ItemMenuDialogListener(ItemLongClickListener owner, DriveItem file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (file != null) {
            // The which index follows the entry order set in ItemLongClickListener. Choosing the
            // third entry gives 2 and shares the item, while an index outside 0 to 2 does nothing.
            switch (which) {
                case 0:
                    ActivityDriveFolderList.startRename(owner.activity, file);
                    break;
                case 1:
                    ActivityDriveFolderList.confirmDelete(owner.activity, file);
                    break;
                case 2:
                    ActivityDriveFolderList.shareItem(owner.activity, file);
                    break;
                default:
            }
        }
    }
}
