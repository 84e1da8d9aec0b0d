package com.bralavo.jobs.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import android.app.Activity;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.config.AppSetting;

import app.bralavo.service.ClearService;
import app.bralavo.service.InitDataService;
import bralavo.ui.activity.ActivitySplash;
import server.Backend;

/** Job 39: a remote wipe closes every screen, clears the device as at log-out and answers the server. */
@RunWith(RobolectricTestRunner.class)
public class WipeTest {

	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private final List<Intent> held = new ArrayList<Intent>();
	private int startId;

	@Before
	public void deviceState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_MOBILE);
	}

	@Test
	public void remoteWipeClearsTheDevice() throws Exception {
		final Activity home = AppDriver.signIn("wes.wipe@school.test");
		final Backend backend = AppDriver.servers().backend;
		final String token = backend.tokensOf("wes.wipe@school.test").get(0);
		waitWithServices("push connection and sync", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppDriver.servers().push.connected(token) == 1 && InitDataService.getCurrentType() == 1036
						&& !InitDataService.isReady();
			}
		});
		File content = RuntimeEnvironment.getApplication().getExternalFilesDir("kotg/content/contents");
		assertTrue(new File(content, "kept").createNewFile());

		assertEquals(1, backend.requestWipe("wes.wipe@school.test"));
		// The clearing service has not been started by the system yet: the wipe is under way.
		AppDriver.waitFor("the wipe check", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices(ClearService.class);
				return AppSetting.isWiping() && home.isFinishing();
			}
		});
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).create().get();
		assertTrue("password sign-in refused while wiping", splash.isFinishing());

		waitWithServices("the wipe", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (backend) {
					return broadcast("kotg.bralavo.clear_service_clear_complete") && backend.devicesOf("wes.wipe@school.test").get(0).wiped;
				}
			}
		});
		assertEquals("", AppSetting.getAuthToken());
		assertEquals("", AppSetting.getAccountId());
		assertFalse(new File(content, "kept").exists());
		assertFalse(AppSetting.isWiping());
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

	private static boolean broadcast(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return true;
		return false;
	}

	/** Sets the connected network (a ConnectivityManager type, -1 for none) and sends the system's sticky broadcast. */
	private static void network(int type) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		for (int t : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					t, 0, t == type, t == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Plays the system's part for services: one instance per class, start commands delivered, stopped ones destroyed. */
	private void runServices() {
		runServices(null);
	}

	/** As runServices, holding back the start of one service class (null: none) until a later call. */
	private void runServices(Class<? extends Service> hold) {
		org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStartedService()) != null)
			held.add(intent);
		while ((intent = app.getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
			if (c != null)
				c.destroy();
		}
		for (Intent next : new ArrayList<Intent>(held)) {
			String name = next.getComponent().getClassName();
			if (hold != null && hold.getName().equals(name))
				continue;
			held.remove(next);
			intent = next;
			ServiceController<? extends Service> c = services.get(name);
			if (c == null) {
				try {
					c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				services.put(name, c);
			}
			c.withIntent(intent).startCommand(0, ++startId);
		}
	}

	private void waitWithServices(String what, final Callable<Boolean> condition) {
		AppDriver.waitFor(what, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				runServices();
				return condition.call();
			}
		});
	}
}
