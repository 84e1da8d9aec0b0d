/*
 * Runs the initial data sync in a started service. The first start after the request queue empties
 * fills it with a fixed list of requests; each start then submits an InitDataTask that drives
 * executeSync(). Requests run one at a time. Each result goes to every registered Handler, and
 * some results append follow-up requests, such as comment requests per session and profile
 * requests for unknown members. Pending friend-share pushes are checked against stored assets
 * after each request. onDestroy sets a stop flag that the loop checks before and after every
 * request.
 */
package app.bralavo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bralavo.MyApp;
import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.model.PushNotification;
import kotg.bralavo.model.Session;
import kotg.bralavo.model.Tag;
import kotg.bralavo.request.AccountProfilesRequest;
import kotg.bralavo.request.AssetSyncRequest;
import kotg.bralavo.request.CommentsRequest;
import kotg.bralavo.request.ContactsRequest;
import kotg.bralavo.request.ContactGroupsRequest;
import kotg.bralavo.request.RegisterDeviceRequest;
import kotg.bralavo.request.SyncSessionRequest;
import kotg.bralavo.request.TagListRequest;
import kotg.bralavo.request.AccountProfileRequest;
import kotg.bralavo.request.MessageSyncRequest;
import kotg.bralavo.util.NotificationHelper;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.ThreadPools;

import webservice.ApiRequest;

public class InitDataService extends Service {

    /**
     * FIFO of requests waiting to run, guarded by the synchronized enqueue and poll; it is static
     * so it outlives a single service instance.
     */
    static List queue = new ArrayList();
    /**
     * Copy-on-write, so notifyHandlers can iterate while handlers are added or removed from other
     * threads.
     */
    private static List handlers = new CopyOnWriteArrayList();
    /**
     * Friend-share pushes waiting to be announced once an asset with their doc id appears.
     */
    private static List pending = new ArrayList();

    /**
     * Per-instance flag set by onDestroy; executeSync and handleLoadRequest return as soon as they
     * see it.
     */
    boolean stopRequested =false;
    /**
     * The what code of the request that ran most recently.
     */
    static int currentType = 0;
    static boolean ready = false;

    static boolean syncing = false;

    public static boolean isSyncing(){
        return syncing;
    }

    static boolean resetSyncing() {
        syncing = false;
        // Always returns false after clearing the flag.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void addHandler(Handler handler) {
        try {
            // A handler already in the list is not added again, so it receives each result once.
            if (!handlers.contains(handler)) {
                handlers.add(handler);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void removeHandler(Handler handler) {

        try {
            if (handlers.contains(handler)) {
                handlers.remove(handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void notifyHandlers(ApiRequest req) {
        try {
            // postResult() runs before any handler gets the message, then each handler receives
            // the request's what code with the request as the message object.
            req.postResult();
            Iterator it = handlers.iterator();
            while (it.hasNext()) {
                Handler handler = (Handler) it.next();
                handler.obtainMessage(req.what, req).sendToTarget();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static int getCurrentType() {

        return currentType;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void start() {
        try {
            Intent intent = new Intent(MyApp.appContext, InitDataService.class);
            MyApp.appContext.startService(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void stop() {

        try {
            Intent intent = new Intent(MyApp.appContext, InitDataService.class);
            MyApp.appContext.stopService(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private static synchronized void enqueue(ApiRequest request) {
        try {
            queue.add(request);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    static synchronized ApiRequest poll() {
        try {
            // Takes the head of the queue so requests run in the order they were enqueued; returns
            // null when the queue is empty.
            if (queue.size() > 0) {
                ApiRequest request = (ApiRequest) queue.get(0);
                queue.remove(0);
                return request;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized void addPending(List list) {
        try {
            pending.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each matching asset notifies with the first pending push whose doc id equals its doc id.
     * That push is then removed, so it is announced once.
     */
    static void processPending() {
        try {
            if (pending == null || pending.size() <= 0) {
                return;
            }
            // Any exception here or in the loops below is caught, so a failure leaves the
            // remaining pushes pending.
            List<AssetDetail> assets = BralaVoDbUtil.getInstance().getSimpleAssetsByTag("", "", 0);
            if (assets == null) {
                return;
            }
            for (AssetDetail asset : assets) {
                for (PushNotification push : (List<PushNotification>) pending) {
                    if (asset.assetDocId.equals(push.docId)) {
                        NotificationHelper.getInstance().notifyAsset(asset, push.alert);
                        // The push is removed while its list is being iterated, and the loop
                        // breaks at once, so the iterator is not advanced after the change.
                        pending.remove(push);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Fills the queue with the initial requests when it is empty, then runs them one by one
    static void executeSync(InitDataService service) {
        try {
            RequestDispatcher.resume();
            Logger.debug("Queue Size : " + queue.size());
            // The queue is filled only when it is empty, so requests left by an earlier run are
            // not queued twice.
            if (queue.size() == 0) {
                try {
                    // Device registration is queued only when no base URL is stored yet.
                    if (StringUtils.isBlank(AppSetting.getValueForBaseUrl())) {
                        enqueue(new RegisterDeviceRequest(null, null));
                    }
                    enqueue(new TagListRequest());
                    String assetKey = BralaVoDbUtil.getInstance().getLatestAssetSyncKey();
                    enqueue(new AssetSyncRequest(null, 1000, assetKey));
                    enqueue(new AccountProfileRequest(null, null, null));
                    enqueue(new ContactsRequest(null));
                    String sessionKey = "";
                    // When a session clear is needed the key stays empty, so the session sync has
                    // no latest key to start from.
                    if (!AppSetting.needsSessionClear()) {
                        sessionKey = BralaVoDbUtil.getInstance().getLatestSessionSyncKey();
                    }
                    // The code 1033 passed here is the what value that executeSync checks before
                    // casting the result to SyncSessionRequest.
                    enqueue(new SyncSessionRequest(1033, sessionKey, 3000));
                    enqueue(new ContactGroupsRequest(null));
                    String activityKey = BralaVoDbUtil.getInstance().getLatestCommentMessageSyncKey();
                    enqueue(new MessageSyncRequest(activityKey, 3000));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ApiRequest req = poll();
            while (req != null) {
                Logger.log("is service stop : " + service.stopRequested);
                // A stop before the request means it is not run; a stop after it means its result
                // is not passed on to handlers.
                if (service.stopRequested) {
                    return;
                }
                currentType = req.what;
                req.runSync();
                if (service.stopRequested) {
                    return;
                }
                notifyHandlers(req);
                if (req.what == 1000) {
                    Logger.info("sync assets");
                } else if (req.what == 1033) {
                    // Follow-up requests go to the end of the queue, so they run after the
                    // requests already waiting.
                    service.handleLoadRequest((SyncSessionRequest) req);
                } else if (req.what == 1006) {
                    handleSync((TagListRequest) req);
                }
                req = poll();
                // Pending pushes are checked after each request, since the request just run may
                // have stored new assets.
                processPending();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("InitDataService.executeSync Complete");
    }

    /**
     * Queues one comments request per returned session and stops queuing as soon as a stop is
     * requested.
     */
    private void handleLoadRequest(SyncSessionRequest request) {
        try {
            if (request.sessions == null || request.sessions.size() <= 0) {
                return;
            }

            for (Session session : request.sessions) {
                if (this.stopRequested) {
                    return;
                }
                enqueue(new CommentsRequest(null, session.sessionId, "", session.docId, 3000));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the user ids shared on every tag, removes ids already stored as accounts and queues
     * one profile request for the rest. Tags sharing [a, b] and [b, c] with a already stored give
     * a request for b and c, in the order the HashSet returns them.
     */
    private static void handleSync(TagListRequest request) {
        try {
            if (request.tags == null || request.tags.size() <= 0) {
                return;
            }
            List<String> list = new ArrayList<String>();
            for (Tag tag : request.tags) {
                if (tag.share != null && tag.share.userList != null && tag.share.userList.size() > 0) {
                    list.addAll(tag.share.userList);
                }
            }
            Set<String> memberIds = new HashSet<String>(list);
            Set<String> storedAccountIds = new HashSet<String>(BralaVoDbUtil.getInstance().getAccountIds());
            memberIds.removeAll(storedAccountIds);
            if (memberIds.size() > 0) {
                List<String> unknownIds = new ArrayList<String>();
                unknownIds.addAll(memberIds);
                enqueue(new AccountProfilesRequest(unknownIds));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            stopRequested = false;
            // Resets the stop flag on each new instance so a fresh sync can run.
            ready = false;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            stopRequested = true;
            Logger.log("InitDataService.onDestroy " + stopRequested);
            // Requests still queued when the service stops are handed to a CallbackFlushTask on
            // the serial pool.
            if (queue != null && queue.size() > 0) {
                ThreadPools.executeSerial(new CallbackFlushTask(this));
            }
            // Pushes waiting for an asset are dropped when the service ends.
            pending.clear();
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            // Every start command submits a new InitDataTask, which runs the sync.
            ThreadPools.executeHttp(new InitDataTask(this));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
