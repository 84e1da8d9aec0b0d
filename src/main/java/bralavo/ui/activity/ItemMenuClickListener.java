/*
 * Handles a popup's rename, delete and share entries. Each acts on the activity's currentFile
 * rather than on a list item, and every click then dismisses the popup.
 */
package bralavo.ui.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.bralavo.R;

final class ItemMenuClickListener
implements View.OnClickListener {
	
	final ActivityDriveFolderList activity;
	final PopupWindow popup;
	
	ItemMenuClickListener(ActivityDriveFolderList adfl, PopupWindow pw){
		this.activity = adfl;
		this.popup = pw;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.textRenameFolder:
			activity.startRename(activity.currentFile);
			break;
		case R.id.textDelete:
			activity.confirmDelete(activity.currentFile);
			break;
		case R.id.textShare:
			activity.shareItem(activity.currentFile);
			break;
		default:
			break;
		}

		popup.dismiss();
	}
}
