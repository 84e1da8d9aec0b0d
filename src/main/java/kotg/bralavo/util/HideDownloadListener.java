/*
 * Handles the hide button: it closes the progress dialog and gives its current percent to the
 * notification, where DownloadListener then sends further progress.
 */
package kotg.bralavo.util;

import android.content.DialogInterface;

final class HideDownloadListener implements DialogInterface.OnClickListener {

	final UpdateManager owner;
	
	HideDownloadListener(UpdateManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.progressDialog.dismiss();
		NotificationHelper.getInstance().setProgress(owner.progressDialog.getProgress());
	}
}
