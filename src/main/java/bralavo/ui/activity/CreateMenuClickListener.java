/*
 * Handles clicks in a popup's create menu, starting a new folder, a photo capture or a file upload
 * on ActivityDriveFolderList, chosen by view id.
 */
package bralavo.ui.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.bralavo.R;

final class CreateMenuClickListener
implements View.OnClickListener {
		
	final ActivityDriveFolderList activity;
	
	final PopupWindow popup;
	
	CreateMenuClickListener(ActivityDriveFolderList adfl, PopupWindow pw){
		this.activity = adfl;
		this.popup = pw;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.textCreateNewFolder:
			activity.startCreateFolder();
			break;
		case R.id.textTakePhoto:
			activity.takePhoto();
			break;
		case R.id.textChooseFromLibrary:
			activity.chooseFileToUpload();
			break;
		default:
			break;
		}
		
		// The popup is dismissed after every click, including clicks on ids that match no entry.
		popup.dismiss();
	}
}
