/*
 * Handles taps in the create popup menu. The tapped view's id picks new folder, take photo or
 * choose from library, and each choice is handed to a static method of ActivityDriveFolderList.
 */
package com.bralavo.ui.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.bralavo.R;

final class CreateMenuClickListener implements View.OnClickListener {

    final ActivityDriveFolderList activity;
    final PopupWindow popup;

    CreateMenuClickListener(ActivityDriveFolderList activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.textCreateNewFolder:
                ActivityDriveFolderList.startCreateFolder(activity);
                break;
            case R.id.textTakePhoto:
                ActivityDriveFolderList.takePhoto(activity);
                break;
            case R.id.textChooseFromLibrary:
                ActivityDriveFolderList.chooseFileToUpload(activity);
                break;
            default:
        }

        // Dismissal comes after the switch, so the popup closes on every tap, including ids that
        // match no case.
        popup.dismiss();
    }
}
