/*
 * Handles taps in a popup menu for the folder this screen shows. Rename, delete and share all act
 * on activity.driveFile rather than on a list entry, and the popup is dismissed after every tap,
 * whether or not the id matched.
 */
package com.bralavo.ui.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.bralavo.R;

final class ItemMenuClickListener implements View.OnClickListener {

    final ActivityDriveFolderList activity;

    final PopupWindow popup;

    ItemMenuClickListener(ActivityDriveFolderList activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.textRenameFolder:
                // driveFile is read at tap time, so the action targets whatever item the screen
                // holds at that moment.
                ActivityDriveFolderList.startRename(activity, activity.driveFile);
                break;
            case R.id.textDelete:
                ActivityDriveFolderList.confirmDelete(activity, activity.driveFile);
                break;
            case R.id.textShare:
                ActivityDriveFolderList.shareItem(activity, activity.driveFile);
                break;
            default:
        }

        popup.dismiss();
    }
}
