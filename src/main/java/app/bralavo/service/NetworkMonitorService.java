/*
 * Listens for connectivity changes while the service exists. onCreate registers a
 * ConnectivityReceiver for the connectivity action and onDestroy unregisters it, so the receiver
 * lives exactly as long as the service.
 */
package app.bralavo.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.bralavo.MyApp;

public class NetworkMonitorService extends Service {


    private BroadcastReceiver receiver;

    public static void start() {
        Intent intent = new Intent(MyApp.appContext, NetworkMonitorService.class);
        MyApp.appContext.startService(intent);
    }

    public static void stop() {
        Intent intent = new Intent(MyApp.appContext, NetworkMonitorService.class);
        MyApp.appContext.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new ConnectivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check plus the reset after it means the receiver is unregistered once, even if
        // onDestroy runs more than once.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
