/*
 * Finishes a bound Activity when "broadcast_close_activity" is broadcast, then notifies an
 * optional CloseListener. Both constructors register through bind.
 */
package kotg.bralavo.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class CloseActivityReceiver extends BroadcastReceiver {

	private Activity activity;
	private CloseListener listener;
	
	public CloseActivityReceiver(Activity activity){
		bind(activity, null);
		
	}
	
	public CloseActivityReceiver(Activity activity, CloseListener listener){
		bind(activity, listener);
	}
	
	/**
	 * The receiver registers on the Activity itself, so activity must not be null here.
	 */
	private void bind(Activity activity, CloseListener listener){
		this.activity = activity;
		this.listener = listener;
		IntentFilter filter = new IntentFilter("broadcast_close_activity");
		this.activity.registerReceiver(this, filter);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The Activity is finished before the listener runs, so onClose sees an Activity that is
		// already finishing.
		activity.finish();
		if(this.listener != null){
			listener.onClose();
		}
	}

	
}
