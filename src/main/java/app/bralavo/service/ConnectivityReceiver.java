package app.bralavo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotg.bralavo.util.ThreadPools;

/**
 * Registered by NetworkMonitorService for connectivity changes. Each change runs a
 * NetStatusTask on the parallel pool with the context of that broadcast.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    final NetworkMonitorService service;
    Context context;

    ConnectivityReceiver(NetworkMonitorService service) {
        this.service = service;
        this.context = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        ThreadPools.executeParallel(new NetStatusTask(this));
    }
}
