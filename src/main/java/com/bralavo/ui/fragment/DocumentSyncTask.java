/*
 * Runs on its own thread after a pull-to-refresh. It waits two seconds, then runs an asset sync
 * and a session sync in turn, each starting from the latest sync key stored in the database. It
 * broadcasts broadcast_commend_complete with command id 1000 when the asset sync succeeded.
 */
package com.bralavo.ui.fragment;

import android.content.Intent;

import com.bralavo.MyApp;
import com.bralavo.database.AppDatabase;
import com.bralavo.net.request.AssetSyncRequest;
import com.bralavo.net.request.SyncSessionRequest;
import com.bralavo.util.IntentUtils;

final class DocumentSyncTask implements Runnable {

    final DocumentRefreshListener listener;

    DocumentSyncTask(DocumentRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            // An interrupt during this wait skips both syncs and only prints the stack trace.
            Thread.sleep(2000);
            String assetSA = AppDatabase.getInstance().getLatestAssetSyncKey();
            AssetSyncRequest request = new AssetSyncRequest(null, 0, assetSA, 1000);
            request.runSync();
            String sessionSA = AppDatabase.getInstance().getLatestSessionSyncKey();
            SyncSessionRequest sr = new SyncSessionRequest(0, sessionSA);
            sr.runSync();
            // The broadcast depends only on the asset sync, and it is checked after the session
            // sync has run.
            if (AssetSyncRequest.isOk(request)) {
                Intent intent = new Intent("broadcast_commend_complete");
                IntentUtils.putCmdId(intent, 1000);
                MyApp.appContext.sendBroadcast(intent);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
