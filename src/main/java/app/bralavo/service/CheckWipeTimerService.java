package app.bralavo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bralavo.MyApp;

/**
 * Runs the wipe check now and then every interval while the service exists: WipeTimerHandler
 * starts CheckWipedService and posts message 0 again after interval.
 */
public class CheckWipeTimerService extends Service {

    /** Time between two wipe checks, in milliseconds. */
    final long interval = 5 * 60 * 1000L;

    final Handler handler = new WipeTimerHandler(this);

    public static void startTimer() {
        Intent intent = new Intent(MyApp.appContext, CheckWipeTimerService.class);
        MyApp.appContext.startService(intent);
    }

    public static void stop() {
        Intent intent = new Intent(MyApp.appContext, CheckWipeTimerService.class);
        MyApp.appContext.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A repeated start restarts the cycle instead of adding a second one.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(0);
        super.onDestroy();
    }
}
