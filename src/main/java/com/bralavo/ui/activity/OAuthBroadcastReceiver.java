/*
 * Receives the "broadcast_need_oauth" broadcast sent when a request needs login. Only the root
 * folder screen opens ActivityDriveLogin, passing on the title and url extras with request code
 * 100; a nested screen finishes itself instead.
 */
package com.bralavo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralavo.util.IntentUtils;

final class OAuthBroadcastReceiver extends BroadcastReceiver {

    final ActivityDriveFolderList activity;

    OAuthBroadcastReceiver(ActivityDriveFolderList activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if ("broadcast_need_oauth".equals(intent.getAction())) {
            if (activity.isRootFolder) {
                Intent oauthIntent = new Intent(activity, ActivityDriveLogin.class);
                IntentUtils.putTitle(oauthIntent, intent.getStringExtra("title"));
                IntentUtils.putUrl(oauthIntent, intent.getStringExtra("url"));
                activity.startActivityForResult(oauthIntent, 100);
            } else {
                activity.finish();
            }
        }
    }
}
