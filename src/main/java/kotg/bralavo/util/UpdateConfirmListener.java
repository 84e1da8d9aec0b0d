/*
 * Handles the confirm button of the update prompt. It builds and shows a horizontal progress
 * dialog that cannot be cancelled, with hide and cancel buttons. It installs the file at once if a
 * finished file for this version code is already on disk; otherwise it starts a DownloadThread.
 * Both paths rely on owner.updateInfo having been set by UpdateHandler.
 */
package kotg.bralavo.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.bralavo.R;

import java.io.File;

public final class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final UpdateManager owner;
	
	public UpdateConfirmListener(UpdateManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.progressDialog = new ProgressDialog(owner.activity);
		owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		owner.progressDialog.setIndeterminate(false);
		owner.progressDialog.setTitle(R.string.update_downloading);
		// The dialog cannot be cancelled, so the user leaves it only through the hide and cancel
		// buttons.
		owner.progressDialog.setCancelable(false);
		owner.progressDialog.setButton(AlertDialog.BUTTON_POSITIVE, owner.activity.getString(R.string.update_hide_download), new HideDownloadListener(owner));
		owner.progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, owner.activity.getString(R.string.update_cancel_download), new CancelDownloadListener(owner));
		owner.progressDialog.show();
        
        File apk = new File(FileUtils.getStorageDir(owner.activity) + String.format(owner.fileNameFormat, owner.updateInfo.versionCode, owner.finishedSuffix));
        // A finished file from an earlier download of this same version code skips the download.
        if(apk.exists()) {
            owner.installApk(apk);
        } else {
        	new DownloadThread(owner).start();
        }
	}
}
