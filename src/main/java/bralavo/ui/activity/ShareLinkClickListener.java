package bralavo.ui.activity;

import android.view.View;

/**
 * Moves the current file to the given link when clicked.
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
		// The progress dialog closes before the move starts, and refreshListener receives the
		// result.
		ActivityDriveFolderList.dismissProgress(activity);
		activity.currentFile.moveTo(link, activity.refreshListener);		
	}
}
