/*
 * Socket callback for the push channel. Each incoming event's arguments are read into
 * PushNotification objects, and the set of push types seen decides what runs. "Friend-Share"
 * stores the share pushes as pending and starts an init-data run. "Message" starts the push task
 * on the owning PushService, and "Wipe" starts the wipe check. One event can carry several types,
 * so several of these actions can fire for a single event; connect and error events are only
 * logged, and both onMessage variants ignore their input.
 */
package app.bralavo.service;

import java.util.ArrayList;

import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIOException;
import kotg.bralavo.model.PushNotification;
import kotg.bralavo.util.JsonHelper;
import org.b.d;

final class PushSocketListener
        implements IOCallback {
    final PushService service;

    PushSocketListener(PushService pushService) {
        this.service = pushService;
    }

    /**
     * Logged as a disconnect and passed to disconnectQuietly.
     */
    @Override
    public final void onDisconnect() {
        Logger.info( "onDisconnect ");
        
        PushService.disconnectQuietly( service);
    }

    @Override
    public final void onConnect() {
        Logger.info( "onConnect ");
    }

    @Override
    public final void onError(SocketIOException error) {
        Logger.info( "onError : "
                + error.toString());
    }

    /**
     * Each argument is cast to d, and a cast failure drops the whole event. The event name in event
     * is only logged.
     */
    @Override
    public final void on(String event, IOAcknowledge ack, Object... args) {
        try {

            ArrayList<PushNotification> shares = new ArrayList<>();
            ArrayList<String> pushTypes = new ArrayList<>();

            Logger.info( "on : "
                    + event
                    + " : "
                    + PushService.joinArgs( args));
            // An event with no arguments is logged and otherwise ignored.
            if (args != null && args.length > 0) {

                int argCount = args.length;
                for (int j = 0; j < argCount; j++) {
                    d json = (d) args[j];
                    PushNotification push = null;
                    // A null argument yields no notification and adds nothing to either list, but
                    // the loop goes on to the next argument.
                    if (json != null) {
                        push = new PushNotification();
                        // type carries the push type that is checked below.
                        push.alert = JsonHelper.optString(json, "alert");
                        push.type = JsonHelper.optString(json, "type");
                        push.docId = JsonHelper.optString(json, "docId");
                    }

                    if (push != null) {
                        pushTypes.add(push.type);
                        if ("Friend-Share".equals( push.type))
                            shares.add(push);
                        else if ("Message".equals( push.type));
                    }
                }

                // The share count is saved only when the event held at least one "Friend-Share"
                // push; otherwise the setting keeps its previous value.
                if (pushTypes.contains("Friend-Share")) {
                    AppSetting.setPushFriendShare(shares.size());
                    // 펜딩된 share 데이터를 저장하고, 새로운 통신 스레드를 실행시키기 위해
                    if (shares.size() > 0) {
                        InitDataService.addPending(shares);
                        PushService.startInitData();
                    }
                }

                // "Message" pushes are not stored. The push task starts once per event, however
                // many message pushes that event held.
                if (pushTypes.contains("Message")) {
                    PushService.runPushTask( service);
                }

                if (pushTypes.contains("Wipe")) {
                    CheckWipedService.start();
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onMessage(String data, IOAcknowledge ack) {
    }

    @Override
    public final void onMessage(d json, IOAcknowledge ack) {
    }

}
