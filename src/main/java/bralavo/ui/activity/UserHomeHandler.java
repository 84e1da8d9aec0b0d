/*
 * Turns sync and task messages into user home refreshes, calling refreshData only when new data
 * arrives or when a completion for a task other than 1031 arrives; message 3001 starts loading.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.bralavo.R;
import com.bralavo.util.Logger;

import kotg.bralavo.request.AssetSyncRequest;
import kotg.bralavo.request.MessageSyncRequest;
import kotg.bralavo.util.UiUtils;

final class UserHomeHandler extends Handler {
	
	final ActivityUserHome home;
	
	UserHomeHandler(ActivityUserHome home) {
		super();
		this.home = home;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000: {
			AssetSyncRequest request = (AssetSyncRequest) msg.obj;
			// A null request or a non-zero status skips the refresh; otherwise any non-empty
			// assets, documents or notes list triggers it and its time is logged.
			if (request != null && request.status == 0) {
				boolean asset = request.assets != null && request.assets.size() > 0;
				boolean doc = request.documents != null && request.documents.size() > 0;
				boolean note = request.noteAssets != null && request.noteAssets.size() > 0;

				if (asset || doc || note) {
					long start = System.currentTimeMillis();
					home.refreshData();
					Logger.debug("update userhome data time : " + (System.currentTimeMillis() - start));
				}
			}
		}
			break;

		case 1036: {
			MessageSyncRequest request = (MessageSyncRequest) msg.obj;
			// Refreshes only for a successful sync that holds at least one message.
			if (!(request != null && request.status == 0 && request.messages != null && request.messages.size() > 0)) {
				break;
			}
			home.refreshData();
		}
			break;

		case 3001:
			home.startLoading();
			break;

		case 3003: {
			// For task 1031 no refresh happens: arg2 17 shows the disk-full save-note toast, and
			// any other arg2 does nothing.
			if (msg.arg1 != 1031) {
				home.refreshData();
				break;
			}
			if (msg.arg2 == 17) {
				UiUtils.showShortToast(home.getApplicationContext(), R.string.toast_save_note_failed_disk_full);
			}
			break;
		}
		default:
			break;
		}
	}
	
}
