/*
 * Runs the initial sync through executeSync. When the static queue is empty, it is filled with
 * device registration, asset, profile, search count, tag, session and contact group requests,
 * which then run in order; each finished request is posted to every listener Handler. Some results
 * queue follow-ups on the same queue, such as comment syncs per session and profiles for unknown
 * tag sharers, so the loop runs until the queue is empty. onCreate hooks the command and download
 * receivers to mainHandler. onDestroy sets stopping, which the loop checks around each request,
 * and empties the queue.
 */
package com.bralavo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bralavo.MyApp;
import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.DocumentAsset;
import com.bralavo.model.Pair;
import com.bralavo.model.Session;
import com.bralavo.model.Tag;
import com.bralavo.net.request.AccountProfilesRequest;
import com.bralavo.net.request.AssetSyncRequest;
import com.bralavo.net.request.ContactGroupSyncRequest;
import com.bralavo.net.request.CommentSyncRequest;
import com.bralavo.net.request.RegisterDeviceRequest;
import com.bralavo.net.request.SyncSessionRequest;
import com.bralavo.net.request.TagListRequest;
import com.bralavo.net.request.UserProfileRequest;
import com.bralavo.net.request.UserSearchCountRequest;
import com.bralavo.net.request.UserSearchRequest;
import com.bralavo.receiver.CmdCompleteReceiver;
import com.bralavo.receiver.DownloadReceiver;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.Logger;
import com.bralavo.util.TaskManager;
import com.bralavo.util.ThreadPools;

import webservice.ApiRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InitDataService extends Service
{
	/**
	 * Instance flag set in onDestroy; executeSync and enqueueSubRequests read it to stop between
	 * requests.
	 */
	boolean stopping = false;
	private CmdCompleteReceiver cmdReceiver;
	private DownloadReceiver downloadReceiver;
	static boolean running = false;
	static int currentType = 0;
	static boolean started = false;
	static List requestQueue = new ArrayList();
	/**
	 * Holds pairs whose second is an asset document id and whose first is passed, with that asset,
	 * to TaskManager.applyUpdate.
	 */
	private static List pendingUpdates = new ArrayList();

    static Handler mainHandler = new InitDataHandler();
	/**
	 * Copy-on-write, so notifyListeners can iterate while handlers are added or removed on other
	 * threads.
	 */
	private static List listeners = new CopyOnWriteArrayList();
    
    public static void start()
    {
        Context appContext = MyApp.appContext;
        appContext.startService(new Intent(appContext, InitDataService.class));
    }
    
    public static void stop()
    {
    	Context appContext = MyApp.appContext;
    	appContext.stopService(new Intent(appContext, InitDataService.class));
    }
    
	public static boolean isStarted()
	{
		return started;
	}

	private static synchronized void enqueue(ApiRequest request)
	{
		requestQueue.add(request);
	}

	static void enqueueCommandRequest(int cmdId)
	{
		enqueue(new UserSearchRequest(mainHandler, cmdId));
	}

	/**
	 * Removes and returns the head, or returns null when the queue is empty, which ends the loop
	 * in executeSync.
	 */
	static synchronized ApiRequest dequeue()
	{
		ApiRequest request = null;
		if (requestQueue.size() > 0) {
			request = (ApiRequest) requestQueue.get(0);
			requestQueue.remove(0);
		}

		return request;
	}
    
    public static void addListener(Handler listener)
    {
        if( !listeners.contains(listener) )listeners.add(listener);
    }
    
    public static void removeListener(Handler listener)
    {
        if( listeners.contains(listener) )listeners.remove(listener);
    }
    
	static void applyPendingUpdates()
	{
		// For each asset, the first pair with that asset's document id is applied and removed. The
		// break leaves the inner loop right after the removal, because iterating on over the
		// modified ArrayList could throw. Pairs with no matching asset stay for a later call.
		if (pendingUpdates != null && pendingUpdates.size() > 0) {
			AppDatabase.getInstance();
			List documentAssets = AppDatabase.listSimpleAssetsByTag("");
			for (DocumentAsset asset : (List<DocumentAsset>) documentAssets) {
				for (Pair pendingUpdate : (List<Pair>) pendingUpdates) {
					if (asset.assetDocId.equals(pendingUpdate.second)) {
						TaskManager.getInstance().applyUpdate(asset, pendingUpdate.first);
						pendingUpdates.remove(pendingUpdate);
						break;
					}
				}
			}
		}
	}

	/**
	 * postResult runs once per request, whatever the number of listeners.
	 */
	private static void notifyListeners(ApiRequest request)
	{
		request.postResult();
		for (Handler h : (List<Handler>) listeners) {
			h.obtainMessage(request.what, request).sendToTarget();
		}
	}

	private void enqueueSubRequests(SyncSessionRequest request)
	{
		// Queues one CommentSyncRequest per session behind whatever is already queued, e.g. 3
		// sessions give 3 requests. A stop partway through leaves the rest unqueued.
		if ((request.sessions != null) && (request.sessions.size() > 0)) {
			for (Session session : (List<Session>) request.sessions) {
				if (this.stopping) {
					return;
				}
				enqueue(new CommentSyncRequest(null, session.id, "", session.docId, 3000));
			}
		}
	}

	private static void handleSyncResult(TagListRequest request)
	{
		// Gathers every user id the tags are shared with, drops duplicates and ids already stored,
		// and queues one AccountProfilesRequest for the rest. For example, shared ids a, b, a, c
		// with a already stored gives a request for b and c; if nothing is left, no request is
		// queued.
		if ((request.tags != null) && (request.tags.size() > 0)) {
			List accountIds = new ArrayList();
			Iterator<Tag> subItr = request.tags.iterator();
			while (subItr.hasNext()) {
				Tag sub = subItr.next();
				if ((sub.share != null) && (sub.share.userList != null) && (sub.share.userList.size() > 0)) {
					accountIds.addAll(sub.share.userList);
				}
			}

			HashSet syncIds = new HashSet(accountIds);
			HashSet existingIds = new HashSet(AppDatabase.getInstance().listAccountIds());
			syncIds.removeAll(existingIds);
			if (syncIds.size() > 0) {
				List ids = new ArrayList();
				ids.addAll(syncIds);
				enqueue(new AccountProfilesRequest(ids));
			}
		}
	}

	// Fills the queue with the initial requests when empty, then runs the queued requests one by one.
	static void executeSync(InitDataService service)
	{
		Logger.debug("\u961f\u5217\u5927\u5c0f\uff1a" + requestQueue.size());
		if (requestQueue.size() == 0) {
			// RegisterDeviceRequest is queued ahead of everything else only when no base URL is
			// stored.
			if (CommonUtils.isEmpty(AppSetting.getValueForBaseUrl())) {
				enqueue(new RegisterDeviceRequest());
			}
			AppDatabase.getInstance();
			// The asset and session syncs pass the latest stored sync key, but sessions pass an
			// empty key instead when needsSessionClear is true.
			String updateTime = AppDatabase.getLatestAssetSyncKey();
			enqueue(new AssetSyncRequest(mainHandler, 1000, updateTime, 3000));
			enqueue(new UserProfileRequest(null));
			enqueue(new UserSearchCountRequest(mainHandler));
			enqueue(new TagListRequest());
			String sessionTime = "";
			if (!AppSetting.needsSessionClear()) {
				AppDatabase.getInstance();
				sessionTime = AppDatabase.getLatestSessionSyncKey();
			}
			enqueue(new SyncSessionRequest(1033, sessionTime));
			enqueue(new ContactGroupSyncRequest());
		}
		ApiRequest request = dequeue();
		while (request != null) {
			Logger.info("InitDataService.executeSync " + service.stopping);
			// The flag is checked before and after each run, so a request that ends after a stop
			// is neither posted nor followed up.
			if (service.stopping) {
				break;
			}
			currentType = request.what;
			request.runSync();
			if (service.stopping) {
				break;
			}
			notifyListeners(request);
			// Follow-ups are chosen by what code: 1033 matches the SyncSessionRequest queued
			// above, and 1006 is cast to TagListRequest.
			if (request.what == 1033) {
				service.enqueueSubRequests((SyncSessionRequest) request);
			} else if (request.what == 1006) {
				handleSyncResult((TagListRequest) request);
			}
			request = dequeue();
			// Runs after every request, so an update whose asset arrives in a later sync is
			// applied at that point.
			applyPendingUpdates();
		}
	}

    public static boolean isRunning()
    {
        return running;
    }
    
    public static int getCurrentType()
    {
        return currentType;
    }

    @Override
    public IBinder onBind( Intent arg0 )
    {
        return null;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        stopping = false;
        started = false;
        // Both receivers post to mainHandler, so command-complete (3003) and download (3000, 3001)
        // messages reach the same handler as the queued requests.
        cmdReceiver = new CmdCompleteReceiver(mainHandler, this);
        downloadReceiver = new DownloadReceiver(mainHandler, this);
    }

    
    @Override
    public void onDestroy()
	{
		stopping = true;
		Logger.info("InitDataService.onDestroy " + stopping);
		// Leaving the queue empty makes the next executeSync rebuild the initial requests.
		requestQueue.clear();

		if (cmdReceiver != null) {
			unregisterReceiver(cmdReceiver);
			cmdReceiver = null;
		}
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		pendingUpdates.clear();
		super.onDestroy();
    }
    
    @Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		InitDataCleanupTask task = new InitDataCleanupTask(this);
		ThreadPools.executeHttp(task);
	}
}
