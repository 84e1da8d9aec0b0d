/*
 * Signs an account in, sends a remote wipe from the server and checks the device ends up as after
 * a log-out. The test first waits for a push connection and a running sync, and places a marker
 * file in the content folder. It then polls, running ClearService on each round, until the wipe
 * flag is set and the home screen is finishing. Next it waits for the clear-complete broadcast and
 * for the server to mark the device wiped. Finally it checks that the stored session, the marker
 * file and the flag are gone, that push has disconnected, and that a fresh launch asks for the
 * e-mail.
 */
package com.bralavo.jobs.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import android.app.Activity;

import com.bralavo.AppDriver;
import com.bralavo.jobs.SystemPart;
import com.bralavo.R;
import com.bralavo.config.AppSetting;

import app.bralavo.service.ClearService;
import app.bralavo.service.InitDataService;
import bralavo.ui.activity.ActivitySplash;
import server.Backend;

/** Job 39: a remote wipe closes every screen, clears the device as at log-out and answers the server. */
@RunWith(RobolectricTestRunner.class)
public class WipeTest {
	private final SystemPart system = new SystemPart();


	/**
	 * Runs before each test so the app finds mounted external storage and a mobile connection.
	 */
	@Before
	public void deviceState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SystemPart.network(ConnectivityManager.TYPE_MOBILE);
	}

	@Test
	public void remoteWipeClearsTheDevice() throws Exception {
		final Activity home = AppDriver.signIn("wes.wipe@school.test");
		final Backend backend = AppDriver.servers().backend;
		final String token = backend.tokensOf("wes.wipe@school.test").get(0);
		system.waitWithServices("push connection and sync", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppDriver.servers().push.connected(token) == 1 && InitDataService.getCurrentType() == 1036
						&& !InitDataService.isReady();
			}
		});
		File content = RuntimeEnvironment.getApplication().getExternalFilesDir("kotg/content/contents");
		// createNewFile returns true only for a new file; its absence later shows the content
		// folder was cleared.
		assertTrue(new File(content, "kept").createNewFile());

		// The backend is expected to report 1 for the wipe request.
		assertEquals(1, backend.requestWipe("wes.wipe@school.test"));
		// The clearing service has not been started by the system yet: the wipe is under way.
		AppDriver.waitFor("the wipe check", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Started services only run when the test runs them, so each poll runs
				// ClearService before checking.
				system.runServices(ClearService.class);
				return AppSetting.isWiping() && home.isFinishing();
			}
		});
		// A splash built while the wipe flag is set must close at once rather than offer sign-in.
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).create().get();
		assertTrue("password sign-in refused while wiping", splash.isFinishing());

		system.waitWithServices("the wipe", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Locking the backend gives this check a consistent view while the server side may
				// still be changing it.
				synchronized (backend) {
					return DownloadTest.broadcasts("kotg.bralavo.clear_service_clear_complete") > 0 && backend.devicesOf("wes.wipe@school.test").get(0).wiped;
				}
			}
		});
		assertEquals("", AppSetting.getAuthToken());
		assertEquals("", AppSetting.getAccountId());
		assertFalse(new File(content, "kept").exists());
		assertFalse(AppSetting.isWiping());
		// Push disconnection is polled separately, because it can land after the wipe is reported
		// complete.
		AppDriver.waitFor("push disconnected", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppDriver.servers().push.connected(token) == 0;
			}
		});

		// Opening the app again asks for the e-mail.
		final Activity preLogin = AppDriver.launch();
		AppDriver.waitFor("e-mail form", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return preLogin.findViewById(R.id.layoutContainer).getVisibility() == android.view.View.VISIBLE;
			}
		});
	}

}
