/*
 * Opens the tapped drive list entry. A folder starts a new ActivityDriveFolderList for that
 * folder; any other type starts loading the file's content.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralavo.R;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.ItemType;

final class DriveItemClickListener
implements AdapterView.OnItemClickListener {

	final ActivityDriveFolderList activity;
	
	
	DriveItemClickListener(ActivityDriveFolderList adfl){
		this.activity = adfl;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CloudItem fileItem = (CloudItem) parent.getAdapter().getItem(position);
		// A null adapter item is ignored.
		if (fileItem != null) {
			if (fileItem.type == ItemType.FOLDER) {
				Intent intent = new Intent(activity, ActivityDriveFolderList.class);
				intent.putExtra("drive", activity.driveClient);
				// The new screen receives the same drive client and the folder as extras. It is
				// started for a result with request code 101.
				intent.putExtra("drive_file", fileItem);					
				activity.startActivityForResult(intent, 101);
			} else {
				// A file shows a notice first; contentCallback receives the content.
				String notice = activity.getString(R.string.notice_viewing_content);
				activity.showLoading(notice);
				fileItem.viewContent(activity.contentCallback);
			}
		}
	}
}
