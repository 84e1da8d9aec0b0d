/*
 * Copies a drive share link to the clipboard and then shows a notice on the folder-list screen,
 * all inside run().
 */
package bralavo.ui.activity;

import android.content.Context;

import com.bralavo.R;

final class CopyShareLinkRunnable
implements Runnable {

	final ActivityDriveFolderList activity;
	
	final String link;
	
	CopyShareLinkRunnable(ActivityDriveFolderList adfl, String link){
		this.activity = adfl;
		this.link = link;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		// This is the older android.text ClipboardManager, which is why the deprecation warning is
		// suppressed above.
		android.text.ClipboardManager cm = (android.text.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(link);
		activity.showMessage(activity.getString(R.string.toast_drive_share_link_has_copy));
	}
}
