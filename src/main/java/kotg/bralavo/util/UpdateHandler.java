/*
 * Receives the version check result on the handler's thread and decides whether to prompt for an
 * update. It compares the server's version code and compatibility floor with the installed version
 * code, setting hasUpdate and forceUpdate on the owner. When an update exists, it shows a dialog
 * that cannot be cancelled, with localized release notes and with button handlers that use the
 * shared owner.
 */
package kotg.bralavo.util;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.bralavo.R;

import java.util.Locale;

import kotg.bralavo.request.VersionCheckRequest;

final class UpdateHandler extends Handler {
	final UpdateManager owner;
	UpdateHandler(UpdateManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// version check result
		case 1096:
			VersionCheckRequest updateInfo = (VersionCheckRequest) msg.obj;
			int currentVersionCode = owner.getVersionCode();
			owner.hasUpdate = updateInfo.versionCode > currentVersionCode;
			// Example: with 40 installed, server version 42 and compatibleFrom 41, both flags are
			// true, so the negative button reads exit and ends the process.
			owner.forceUpdate = updateInfo.compatibleFrom > currentVersionCode;
			if(owner.hasUpdate) {
				AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
				builder.setTitle(owner.activity.getString(R.string.app_name));
				String language = Locale.getDefault().getLanguage();
				String country = Locale.getDefault().getCountry();
				String releaseNote = "";
				// Chinese release notes are used only for the zh language with the CN country;
				// every other locale gets the English notes.
				if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("cn")) {
        			releaseNote = updateInfo.notesZhCN;
        		} else {
        			releaseNote = updateInfo.notesEnUS;
        		}
				builder.setMessage(releaseNote);
				builder.setPositiveButton(R.string.update_download_and_install, new UpdateConfirmListener(owner));
				builder.setOnCancelListener(new CancelUpdateListener(owner));
				LaterClickListener laterClickListener = new LaterClickListener(owner);
				if (owner.forceUpdate) {
					builder.setNegativeButton(R.string.update_exit, laterClickListener);
				} else {
					builder.setNegativeButton(R.string.update_later, laterClickListener);
				}
				AlertDialog updateDialog = builder.create();
				updateDialog.setCancelable(false);
				// The dialog is not shown while the activity is finishing, though updateInfo is
				// still stored.
				if (!owner.activity.isFinishing()) {
					updateDialog.show();
				}
				owner.updateInfo = updateInfo;
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
