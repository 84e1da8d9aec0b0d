package bralavo.ui.activity;

import android.content.Intent;

import com.bralavo.MyApp;
import com.bralavo.R;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.request.AssetSyncRequest;
import kotg.bralavo.request.SyncSessionRequest;
import kotg.bralavo.request.WebAssetCreateRequest;
import kotg.bralavo.util.IntentExtras;

final class UrlCaptureTask implements Runnable {
	final ActivityCaptureUrl activity;
	final String url;

	UrlCaptureTask(ActivityCaptureUrl activitycaptureurl, String s) {
		activity = activitycaptureurl;
		url = s;
	}

	/**
	 * Every request here runs synchronously and success sleeps two seconds, so this must run off
	 * the UI thread.
	 */
	public final void run() {
		if (!ActivityCaptureUrl.isUrlReachable(url)) {
			activity.onCaptureResult(R.string.toast_url_invalid);
			return;
		}
		final String url = this.url;
		boolean ischecked = activity.captureAsImageCheck.isChecked();
		WebAssetCreateRequest webassetcreaterequest = new WebAssetCreateRequest(
				url, ischecked);
		webassetcreaterequest.runSync();
		if (!WebAssetCreateRequest.isOk(webassetcreaterequest)) {
			// Status 17 gets a disk-full message. Any other failure gets the generic one.
			if (webassetcreaterequest.status == 17)
				activity.onCaptureResult(
						R.string.toast_url_capture_failed_disk_full);
			else
				activity.onCaptureResult(
						R.string.toast_url_capture_failed);
		} else {
			try {
				Thread.sleep(2000L);
				BralaVoDbUtil.getInstance();
				// Assets sync from the latest stored key and then sessions sync. Only the asset
				// sync result decides success.
				String s1 = BralaVoDbUtil.getLatestAssetSyncKey();
				AssetSyncRequest assetsyncrequest = new AssetSyncRequest(null, 0, s1);
				assetsyncrequest.runSync();
				BralaVoDbUtil.getInstance();
				String s = BralaVoDbUtil.getLatestSessionSyncKey();
				(new SyncSessionRequest(0, s, 3000)).runSync();
				if (AssetSyncRequest.isOk(assetsyncrequest)) {
					// Command id 1000 on this broadcast tells listeners that the capture finished.
					Intent intent = new Intent("broadcast_commend_complete");
					IntentExtras.putCmdId(intent, 1000);
					MyApp.appContext.sendBroadcast(intent);
					activity.onCaptureResult(
							R.string.toast_url_capture_succeed);
				} else {
					activity.onCaptureResult(
							R.string.toast_url_capture_failed);
				}
			} catch (InterruptedException interruptedexception) {
				// An interrupt during the wait skips both syncs, and no toast is shown.
				interruptedexception.printStackTrace();
			}
		}
	}
}
