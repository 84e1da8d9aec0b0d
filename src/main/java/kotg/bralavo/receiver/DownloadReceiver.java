/*
 * Maps two download-service broadcasts onto Handler messages: task completion becomes 3000 and
 * transaction completion becomes 3001. Each message carries the full Intent as obj, so the Handler
 * can read its extras. The constructor registers the receiver, and unregister detaches it and
 * drops the Handler.
 */
package kotg.bralavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * 
 * send download task and transaction complete messages
 */
public class DownloadReceiver extends BroadcastReceiver {

	private Handler handler;

	public DownloadReceiver(Handler handler, Context context) {
		this.handler = handler;
		IntentFilter filter = new IntentFilter();
		filter.addAction("android_download_service_download_task_complete");
		filter.addAction("android_download_service_download_transaction_complete");
		if (context != null) {
			context.registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android_download_service_download_task_complete")) {
			if (handler != null) {
				handler.obtainMessage(3000,
						intent).sendToTarget();
			}
		} else if (action.equals("android_download_service_download_transaction_complete")) {
			if(handler != null){
				handler.obtainMessage(3001,
						intent).sendToTarget();
			}
		}
	}

	public final void unregister(Context context) {
		if (context != null) {
			context.unregisterReceiver(this);
		}
		// Clearing the Handler turns any later delivery into a no-op, because onReceive checks for
		// null before posting.
		this.handler = null;
	}

}
