/*
 * On a long press, shows a list dialog titled with the pressed item's name that offers rename,
 * delete and share; ItemMenuDialogListener acts on the chosen entry.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.bralavo.R;
import com.bralavo.drive.DriveItem;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ActivityDriveFolderList activity;

    ItemLongClickListener(ActivityDriveFolderList activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DriveItem file = (DriveItem) parent.getAdapter().getItem(position);

        DialogInterface.OnClickListener listener =
                new ItemMenuDialogListener(this, file);

        // The order here fixes the dialog indexes: rename is 0, delete is 1 and share is 2,
        // matching the switch in ItemMenuDialogListener.
        List<String> items = new ArrayList<String>();
        items.add(activity.getString(R.string.text_drive_rename));
        items.add(activity.getString(R.string.text_drive_delete));
        items.add(activity.getString(R.string.text_drive_share));
        String[] arrays = CommonUtils.toArray(items);

        UiUtils.showListDialog(activity, file.name, arrays, listener);

        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
