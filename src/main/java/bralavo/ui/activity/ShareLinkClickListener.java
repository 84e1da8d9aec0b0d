package bralavo.ui.activity;

import android.view.View;

/**
 * The upload dialog's cancel button: stops the upload of the named file into the current folder.
 */
final class ShareLinkClickListener
implements View.OnClickListener {

	final ActivityDriveFolderList activity;
	
	final String link;
	
	ShareLinkClickListener(ActivityDriveFolderList adfl, String link){
		this.activity = adfl;
		this.link = link;
	}
	@Override
	public void onClick(View v) {
		// The progress dialog closes before the cancel starts, and cancelUploadCallback receives
		// the result.
		activity.dismissProgressDialog();
		activity.currentFile.cancelUpload(link, activity.cancelUploadCallback);		
	}
}
