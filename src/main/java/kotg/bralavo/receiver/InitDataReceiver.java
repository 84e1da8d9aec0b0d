/*
 * On "action_after_send_req", sends an empty message whose what is the intent's "req" int extra,
 * or 0 when that extra is absent. Nothing is posted while handler is null.
 */
package kotg.bralavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class InitDataReceiver extends BroadcastReceiver {

	private Handler handler;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("action_after_send_req".equals(action)){
			int req = intent.getIntExtra("req", 0);
			if(handler != null){
				handler.sendEmptyMessage(req);
			}
		}else if("action_before_send_req".equals(action)){
			
		}
	}

}
