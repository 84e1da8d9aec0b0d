/*
 * Forwards upload-service broadcasts to a Handler: completion posts 3004 and progress posts 3005,
 * each carrying the whole Intent as obj. Registration happens in the constructor only when a
 * context is given, and messages are dropped while handler is null.
 */
package kotg.bralavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public class UploadReceiver extends BroadcastReceiver {

	private Handler handler;

	public UploadReceiver(Handler handler, Context context) {
		this.handler = handler;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com_bralavo_service_upload_complete");
		filter.addAction("com_bralavo_service_upload_progress");
		if (context != null) {
			context.registerReceiver(this, filter);
		}
	}
	
	@Override
	public void onReceive(Context ctx, Intent intent) {		
		String action = intent.getAction();
		// The filter admits only these two actions, so each delivered broadcast takes one of the
		// two branches.
		if(action.equals("com_bralavo_service_upload_complete")){
			if(handler != null){
				handler.obtainMessage(3004, intent).sendToTarget();
			}
		}else if(action.equals("com_bralavo_service_upload_progress")){
			if(handler != null){
				handler.obtainMessage(3005, intent).sendToTarget();
			}
		}
	}

}
