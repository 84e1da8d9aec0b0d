package com.bralavo.service;

import android.content.Intent;

import com.bralavo.MyApp;
import com.bralavo.database.AppDatabase;
import com.bralavo.net.request.AssetSyncRequest;
import com.bralavo.net.request.SyncSessionRequest;
import com.bralavo.util.IntentUtils;

/**
 * Runs on its own thread because it sleeps and makes blocking requests.
 */
final class CommendDeliveryTask
    implements Runnable {

    final UploadResultHandler handler;

    CommendDeliveryTask(UploadResultHandler uploadresulthandler) {
        handler = uploadresulthandler;
    }

    @Override
    public final void run() {
        try {
            // Waits 2 s before syncing. An interrupt skips both syncs and the broadcast.
            Thread.sleep(2000L);
            AppDatabase.getInstance();
            String s = AppDatabase.getLatestAssetSyncKey();
            // Syncs assets, then sessions, from their latest sync keys. The complete broadcast
            // depends only on the asset sync.
            AssetSyncRequest assetsyncrequest = new AssetSyncRequest(null, 0, s, 1000);
            assetsyncrequest.runSync();
            AppDatabase.getInstance();
            String s1 = AppDatabase.getLatestSessionSyncKey();
            SyncSessionRequest syncsessionrequest = new SyncSessionRequest(0, s1);
            syncsessionrequest.runSync();
            if (AssetSyncRequest.isOk(assetsyncrequest)) {
                Intent intent = new Intent("broadcast_commend_complete");
                IntentUtils.putCmdId(intent, 1000);
                MyApp.appContext.sendBroadcast(intent);
            }
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
    }
}
