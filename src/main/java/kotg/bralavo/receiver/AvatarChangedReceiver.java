/*
 * Turns each "broadcast_avatar_changed" broadcast into an empty message 3002 on the given Handler,
 * so the reaction runs on the Handler's thread.
 */
package kotg.bralavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * 
 * monitor avatar changed
 */
public class AvatarChangedReceiver extends BroadcastReceiver{

	private Handler handler;

	/**
	 * The receiver registers itself here. With a null context nothing is registered and no message
	 * ever arrives.
	 */
	public AvatarChangedReceiver(Handler handler, Context context) {
		this.handler = handler;
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_avatar_changed");
		if (context != null) {
			context.registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		handler.obtainMessage(3002).sendToTarget();
	}

}
