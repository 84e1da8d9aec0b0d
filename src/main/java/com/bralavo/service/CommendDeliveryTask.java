/*
 * Background sync started by UploadResultHandler after a file upload succeeds. It waits two
 * seconds, runs an asset sync and then a session sync, each synchronously from the latest stored
 * sync key. If the asset sync succeeded, it broadcasts broadcast_commend_complete with command id
 * 1000.
 */
package com.bralavo.service;

import android.content.Intent;

import com.bralavo.MyApp;
import com.bralavo.database.AppDatabase;
import com.bralavo.net.request.AssetSyncRequest;
import com.bralavo.net.request.SyncSessionRequest;
import com.bralavo.util.IntentUtils;

final class CommendDeliveryTask
    implements Runnable {

    final UploadResultHandler handler;

    CommendDeliveryTask(UploadResultHandler resultHandler) {
        handler = resultHandler;
    }

    @Override
    public final void run() {
        try {
            // If this pause is interrupted, both syncs and the broadcast are skipped.
            Thread.sleep(2000L);
            AppDatabase.getInstance();
            String assetSyncKey = AppDatabase.getLatestAssetSyncKey();
            AssetSyncRequest assetSyncRequest = new AssetSyncRequest(null, 0, assetSyncKey, 1000);
            assetSyncRequest.runSync();
            AppDatabase.getInstance();
            String sessionSyncKey = AppDatabase.getLatestSessionSyncKey();
            SyncSessionRequest syncSessionRequest = new SyncSessionRequest(0, sessionSyncKey);
            syncSessionRequest.runSync();
            // Only the asset sync result decides whether the broadcast is sent; the session sync
            // result is not checked.
            if (AssetSyncRequest.isOk(assetSyncRequest)) {
                Intent intent = new Intent("broadcast_commend_complete");
                IntentUtils.putCmdId(intent, 1000);
                MyApp.appContext.sendBroadcast(intent);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
