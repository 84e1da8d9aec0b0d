/*
 * Keeps a periodic token check running in an Android service. Creating the service posts the first
 * message to RefreshHandler, which re-posts itself every five minutes. Destroying the service
 * clears the queue, which ends the loop.
 */
package bralavo.drive.box.cmd;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bralavo.MyApp;

public class BoxContentRefreshTokenService extends Service {

	Handler handler = new RefreshHandler(this);

	public static void start() {
		MyApp.appContext.startService(new Intent(MyApp.appContext, BoxContentRefreshTokenService.class));
	}

	public static void stop() {
		MyApp.appContext.stopService(new Intent(MyApp.appContext, BoxContentRefreshTokenService.class));
	}
 
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This starts the first check at once. Later checks come only from the handler's own
		// delayed re-send.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// All pending messages are removed before the service goes away, so no queued check runs
		// after shutdown.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
