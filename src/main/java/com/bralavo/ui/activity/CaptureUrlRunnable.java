/*
 * Runs a URL capture for the capture activity. It first checks that the URL answers, then asks the
 * server to create a web asset. After that it pulls asset and session sync data so the local
 * database gains the new item. On success, a broadcast is also sent so other screens learn that
 * the asset sync completed.
 */
package com.bralavo.ui.activity;

import android.content.Intent;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.database.AppDatabase;
import com.bralavo.net.request.AssetSyncRequest;
import com.bralavo.net.request.SyncSessionRequest;
import com.bralavo.net.request.WebAssetCreateRequest;
import com.bralavo.util.IntentUtils;

import bralavo.ui.activity.ActivityCaptureUrl;

/**
 * Captures a URL using synchronous requests and a two-second sleep, so it belongs off the UI
 * thread. Every outcome reaches the UI through onCaptureResult.
 */
public final class CaptureUrlRunnable implements Runnable
{
    final ActivityCaptureUrl activity;
    final String url;

    public CaptureUrlRunnable(ActivityCaptureUrl activity, String url)
    {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run()
    {
        // An unreachable URL is reported with the invalid-URL message, and no server request is
        // made.
        if (!ActivityCaptureUrl.isUrlReachable(url))
        {
            activity.onCaptureResult(R.string.toast_url_invalid);
        }
        else
        {
            // The checkbox is read once, here on the worker thread, and passed as the create
            // request's second argument.
            boolean withAssets = activity.captureAsImageCheck.isChecked();

            WebAssetCreateRequest request = new WebAssetCreateRequest(url, withAssets);
            request.runSync();

            if (WebAssetCreateRequest.isOk(request))
            {
                try
                {
                    // Sync starts two seconds after the create request succeeds. An interruption
                    // during this wait skips both sync requests and the result call, and only
                    // prints the stack trace.
                    Thread.sleep(2000);
                    // Each sync request is built from the newest key stored locally for its kind:
                    // asset keys here, session keys below.
                    String syncKey = AppDatabase.getInstance().getLatestAssetSyncKey();
                    AssetSyncRequest assetSync = new AssetSyncRequest(null, 0, syncKey, 1000);
                    assetSync.runSync();

                    syncKey = AppDatabase.getInstance().getLatestSessionSyncKey();
                    SyncSessionRequest sessionSync = new SyncSessionRequest(0, syncKey);
                    // The session sync runs whatever the asset sync returned. Only the asset
                    // sync's status decides between the success and failure messages.
                    sessionSync.runSync();

                    if (AssetSyncRequest.isOk(assetSync))
                    {
                        Intent updateIntent = new Intent("broadcast_commend_complete");
                        // The broadcast carries cmdId 1000, the asset-sync code that receivers
                        // reload on.
                        IntentUtils.putCmdId(updateIntent, 1000);
                        MyApp.appContext.sendBroadcast(updateIntent);
                        activity.onCaptureResult(R.string.toast_url_capture_succeed);
                    }
                    else
                    {
                        activity.onCaptureResult(R.string.toast_url_capture_failed);
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // Create status 17 is reported with the disk-full message. Any other failed status
                // gets the generic capture-failed message.
                if (request.status == 17)
                {
                    activity.onCaptureResult(R.string.toast_url_capture_failed_disk_full);
                }
                else
                {
                    activity.onCaptureResult(R.string.toast_url_capture_failed);
                }
            }
        }
    }
}
