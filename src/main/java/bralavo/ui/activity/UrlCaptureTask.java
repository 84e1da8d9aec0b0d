/*
 * Captures a web page as an asset. After a reachability check it creates the asset, waits, syncs
 * assets and sessions, then reports one toast string to the activity through onCaptureResult.
 * Success requires both the create request and the asset sync to be OK; the session sync's outcome
 * does not affect the reported result.
 */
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

	UrlCaptureTask(ActivityCaptureUrl captureActivity, String targetUrl) {
		activity = captureActivity;
		url = targetUrl;
	}

	public final void run() {
		if (!ActivityCaptureUrl.isUrlReachable(url)) {
			activity.onCaptureResult(R.string.toast_url_invalid);
			return;
		}
		final String url = this.url;
		boolean captureAsImage = activity.captureAsImageCheck.isChecked();
		WebAssetCreateRequest createRequest = new WebAssetCreateRequest(
				url, captureAsImage);
		createRequest.runSync();
		if (!WebAssetCreateRequest.isOk(createRequest)) {
			// Status 17 from the create request selects the disk-full message, and any other
			// failure gets the generic one.
			if (createRequest.status == 17)
				activity.onCaptureResult(
						R.string.toast_url_capture_failed_disk_full);
			else
				activity.onCaptureResult(
						R.string.toast_url_capture_failed);
		} else {
			try {
				Thread.sleep(2000L);
				BralaVoDbUtil.getInstance();
				String assetSyncKey = BralaVoDbUtil.getLatestAssetSyncKey();
				AssetSyncRequest assetSyncRequest = new AssetSyncRequest(null, 0, assetSyncKey);
				assetSyncRequest.runSync();
				BralaVoDbUtil.getInstance();
				String sessionSyncKey = BralaVoDbUtil.getLatestSessionSyncKey();
				(new SyncSessionRequest(0, sessionSyncKey, 3000)).runSync();
				if (AssetSyncRequest.isOk(assetSyncRequest)) {
					// On success, a broadcast with command id 1000 goes out before the success
					// toast is requested.
					Intent intent = new Intent("broadcast_commend_complete");
					IntentExtras.putCmdId(intent, 1000);
					MyApp.appContext.sendBroadcast(intent);
					activity.onCaptureResult(
							R.string.toast_url_capture_succeed);
				} else {
					activity.onCaptureResult(
							R.string.toast_url_capture_failed);
				}
			} catch (InterruptedException e) {
				// An interrupted sleep or sync is printed, and nothing is reported to the
				// activity.
				e.printStackTrace();
			}
		}
	}
}
