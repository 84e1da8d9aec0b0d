/*
 * Keeps a Socket.IO connection to the server's notification endpoint while the service runs. The
 * first start command after creation opens the socket with the stored auth token and hands events
 * to a PushSocketListener. The static helpers let that listener and its tasks disconnect, fetch
 * through a FetchCommendTask or start InitDataService. onDestroy disconnects, clears notifications
 * and resets the friend-share push setting.
 */
package app.bralavo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bralavo.MyApp;
import com.bralavo.config.AppSetting;

import io.socket.SocketIO;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import kotg.bralavo.util.NotificationHelper;
import kotg.bralavo.util.ThreadPools;

import webservice.ApiRequest;

public class PushService extends Service {

    private SocketIO client;
    private boolean destroyed = false;
    private boolean started = false;

    /**
     * Joins each argument's toString() with a " : " after every element, so ["a", 1] gives "a : 1
     * : "; null or empty input gives "".
     */
    static String joinArgs(Object[] args) {
        String joined;
        if (args != null && args.length > 0) {
            StringBuffer buffer = new StringBuffer();
            int length = args.length;
            for (int i = 0; i < length; i++) {
                buffer.append(args[i].toString() + " : ");
            }
            joined = buffer.toString();
        } else {
            joined = "";
        }
        return joined;
    }

    public static void start() {
        Intent intent = new Intent(MyApp.appContext, PushService.class);
        MyApp.appContext.startService(intent);
    }

    static void disconnectQuietly(PushService service) {
        service.disconnect(false);
    }

    public static void stop() {
        Intent intent = new Intent(MyApp.appContext, PushService.class);
        MyApp.appContext.stopService(intent);
    }

    static void runPushTask(PushService service) {
        ThreadPools.executeBackgroundHttp(new FetchCommendTask(service));
    }

    static void startInitData() {
        InitDataService.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        destroyed = false;
        started = false;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        this.disconnect(true);
        NotificationHelper.getInstance().clear();
        AppSetting.setPushFriendShare(0);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The started flag keeps repeated start commands from opening a second socket; a failure
        // resets it so the next start retries.
        if (!started) {
            started = true;
            try {
                SSLContext ssl = null;
                try {
                    // If the default context cannot be created, ssl stays null and that null is
                    // passed on to the socket factory setting.
                    ssl = SSLContext.getDefault();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                SocketIO.setDefaultSSLSocketFactory(ssl);
                client = new SocketIO(ApiRequest.getBaseUrl() + "/notification/bind");
                client.addHeader("token", AppSetting.getAuthToken());
                client.connect(new PushSocketListener(this));
            } catch (Exception e) {
                e.printStackTrace();
                started = false;
            }
        }
    }

    /**
     * With false the client is dropped without calling its disconnect; in both cases started is
     * cleared so a later start reconnects.
     */
    final void disconnect(boolean disconnectClient) {
        if (disconnectClient && client != null && client.isConnected()) {
            client.disconnect();
        }
        client = null;
        started = false;
    }
}
