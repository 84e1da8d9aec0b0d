/*
 * Shows that a request made without a network is kept in the local request queue and sent once a
 * network returns. The setup mounts storage and gives a mobile network. The test signs in, waits
 * for the first sync, then takes the network away and creates a group through the group manager
 * and input screens. Completed-task counts of the background executor show when the offline
 * attempt has run. The queued request must still be present and the server must have no group.
 * After Wi-Fi is restored, the test polls, under the backend's lock, until the group exists on the
 * server and the queue is empty.
 */
package com.bralavo.jobs.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.bralavo.AppDriver;
import com.bralavo.jobs.SystemPart;
import com.bralavo.R;

import app.bralavo.service.InitDataService;
import bralavo.ui.activity.ActivityGroupManager;
import bralavo.ui.activity.ActivityInput;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.util.ThreadPools;
import server.Backend;

/** Job 37: the offline request queue. */
@RunWith(RobolectricTestRunner.class)
public class OfflineQueueTest {
	/**
	 * Provides the network switch and waitWithServices, which polls a condition while running the
	 * app's services.
	 */
	private final SystemPart system = new SystemPart();


	@Before
	public void deviceState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SystemPart.network(ConnectivityManager.TYPE_MOBILE);
	}

	/** A group created while offline stays queued, and reaches the server once the network returns. */
	@Test
	public void requestQueuedOfflineIsSentWhenNetworkReturns() throws Exception {
		final Activity home = AppDriver.signIn("una.queue@school.test");
		final Backend backend = AppDriver.servers().backend;
		// The network is cut only after this sync condition holds, so the group request below is
		// the one made offline.
		system.waitWithServices("the sync", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return InitDataService.getCurrentType() == 1036 && !InitDataService.isReady();
			}
		});
		// Takes the network away before the group is created.
		SystemPart.network(-1);

		AppDriver.click(home, R.id.rdo_contact);
		AppDriver.click(home, R.id.img_group);
		ActivityGroupManager groupManager = AppDriver.next(ActivityGroupManager.class);
		AppDriver.click(groupManager, R.id.btnAddGroup);
		ActivityInput input = AppDriver.next(ActivityInput.class);
		AppDriver.type(input, R.id.editTagName, "Family");
		AppDriver.click(input, R.id.btnSave);
		assertTrue(input.isFinishing());
		final ThreadPoolExecutor queueWorkers = (ThreadPoolExecutor) ThreadPools.backgroundExecutor;
		// Records the executor's completed count before the result is handed back, so the wait can
		// tell when a later task has finished.
		final long workersDone = queueWorkers.getCompletedTaskCount();
		// Delivering the input result to the group manager is what creates the group and its
		// request.
		shadowOf(groupManager).receiveResult(shadowOf(groupManager).getNextStartedActivityForResult().intent,
				shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

		system.waitWithServices("the offline attempt", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done when at least one more task has completed and the executor has no running
				// or waiting task, so the offline send attempt has ended.
				return queueWorkers.getCompletedTaskCount() > workersDone && queueWorkers.getActiveCount() == 0
						&& queueWorkers.getQueue().isEmpty();
			}
		});
		// The failed attempt left the request in the local queue, and the server has no group yet.
		assertNotNull("kept in the queue", BralaVoDbUtil.getNextRequest());
		assertTrue(backend.groupsOf("una.queue@school.test").isEmpty());

		// A returning Wi-Fi network should make the app replay the queued request.
		SystemPart.network(ConnectivityManager.TYPE_WIFI);
		system.waitWithServices("the replay", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (backend) {
					// Both must hold together: one group on the server and no request left
					// locally.
					return backend.groupsOf("una.queue@school.test").size() == 1 && BralaVoDbUtil.getNextRequest() == null;
				}
			}
		});
		assertEquals("Family", backend.groupsOf("una.queue@school.test").get(0).name);
		assertNull(BralaVoDbUtil.getNextRequest());
	}

	// ---- the test's part of the system and the other users ----

}
