/*
 * Relays "broadcast_commend_complete" broadcasts to a Handler as message 3003. The command id and
 * the response result travel in the message's two int arguments.
 */
package kotg.bralavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public class CmdCompleteReceiver extends BroadcastReceiver {

private Handler handler;
	
	public CmdCompleteReceiver(Handler handler, Context context){
		this.handler = handler;
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_commend_complete");
		if (context != null) {
			context.registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Missing extras default to 0, so an intent without them posts 3003 with arg1 and arg2
		// both 0.
		int cmdId = intent.getIntExtra("cmdId", 0);
		int cmdRspResult = intent.getIntExtra("cmdRspResult", 0);
		handler.obtainMessage(3003,
				cmdId,
				cmdRspResult).sendToTarget();
	}

}
