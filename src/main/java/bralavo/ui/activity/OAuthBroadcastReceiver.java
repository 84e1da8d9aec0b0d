/*
 * Listens for the "broadcast_need_oauth" action sent by DriveErrorRunnable. Other actions are
 * ignored.
 */
package bralavo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotg.bralavo.util.IntentExtras;

final class OAuthBroadcastReceiver 
extends BroadcastReceiver {

	final ActivityDriveFolderList activity;
	
	OAuthBroadcastReceiver(ActivityDriveFolderList adfl){
		this.activity = adfl;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("broadcast_need_oauth".equals(action)) {
			// only the root folder screen opens the login; nested ones close
			if (activity.isRootFolder) {
				// The login screen gets the broadcast's title and url and is started for a result
				// with request code 100.
				Intent loginIntent = new Intent(activity, ActivityDriveLogin.class);
				String title = intent.getStringExtra("title");
				IntentExtras.putTitle(loginIntent, title);
				String url = intent.getStringExtra("url");
				IntentExtras.putUrl(loginIntent, url);

				activity.startActivityForResult(loginIntent, 100);
			} else {
				// Nested folder screens finish, so the request is left to the root screen.
				activity.finish();
			}
		}
	}
}
