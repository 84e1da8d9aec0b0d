/*
 * Finishes the given Activity when the "NEED_WIPE" broadcast arrives. The constructor registers on
 * that Activity and unregister removes the registration.
 */
package kotg.bralavo.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import kotg.bralavo.util.StringUtils;

public class NeedWipeReceiver extends BroadcastReceiver {
    private Activity activity;

    public NeedWipeReceiver(Activity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("kotg.bralavo.service.CheckWipedService.NEED_WIPE");

        this.activity = activity;
        // A null Activity is kept but never registered, so unregister also does nothing for it.
        if (this.activity != null)
            this.activity.registerReceiver(this, filter);
    }

    /**
     * Call this at most once per registration, because Android's unregisterReceiver throws
     * IllegalArgumentException for a receiver that is no longer registered.
     */
    public final void unregister() {
        if (this.activity != null)
            this.activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        if (StringUtils.isNotEmpty(action)) {
            if ("kotg.bralavo.service.CheckWipedService.NEED_WIPE".equals(action)) {
                activity.finish();
            }
        }
    }
}
