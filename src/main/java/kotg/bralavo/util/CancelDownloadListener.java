/*
 * Handles the cancel button of the download progress dialog by clearing the owner's active flag,
 * so the transfer stops, and then closing the dialog.
 */
package kotg.bralavo.util;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener {

	final UpdateManager owner;
	
	CancelDownloadListener(UpdateManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.stopDownload();
		owner.progressDialog.dismiss();
	}
}
