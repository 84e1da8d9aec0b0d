/*
 * On a long press, shows a list dialog titled with the item's name, offering rename, delete and
 * share. The choice goes to a DriveFolderMenuListener built from this listener and the pressed
 * item.
 */
package bralavo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;

final class DriveItemLongClickListener
implements AdapterView.OnItemLongClickListener {

	final ActivityDriveFolderList activity;
	
	DriveItemLongClickListener(ActivityDriveFolderList adfl){
		this.activity = adfl;
	}
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		CloudItem fileItem = (CloudItem) parent.getAdapter().getItem(position);
		
		DriveFolderMenuListener listener = new DriveFolderMenuListener(this, fileItem);
		List<String> items = new ArrayList<String>();
		// The entries appear in the dialog in this order: rename, delete, share.
		items.add(activity.getString(R.string.text_drive_rename));
		items.add(activity.getString(R.string.text_drive_delete));
		items.add(activity.getString(R.string.text_drive_share));

		String[] aItems = StringUtils.toStringArray(items);
		UiUtils.showListDialog(activity, fileItem.name, aItems, listener);
		
		// Returning true marks the long press as consumed, so no ordinary item click follows it.
		return true;
	}
}
