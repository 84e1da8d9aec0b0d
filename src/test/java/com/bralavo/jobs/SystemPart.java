/*
 * Stands in for the Android system in the background-job tests. network sets which network
 * ConnectivityManager reports and sends the connectivity broadcast. runServices drains the starts
 * and stops the app asked Robolectric for and runs them, keeping one live controller per service
 * class in services and undelivered intents in held. Because of that, one SystemPart must be used
 * for the whole test for service state to persist. waitWithServices lets services run on each poll
 * of a wait, and api calls the replacement backend as another client of the same account.
 */
package com.bralavo.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralavo.AppDriver;

/** Plays the system's part in the background-job tests: the network, the services, another client of the API. */
public final class SystemPart {
	/**
	 * Live service controllers keyed by class name; an entry exists from its first delivered start
	 * until a stop for that class is seen, so later starts reach the same instance.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/**
	 * Start intents collected but not yet delivered, kept in arrival order across calls.
	 */
	private final List<Intent> held = new ArrayList<Intent>();
	/**
	 * Incremented once per delivered start command and used as its start id, so ids run 1, 2, 3
	 * across all services of this instance.
	 */
	private int startId;

	/** Sets the connected network (a ConnectivityManager type, -1 for none) and sends the system's sticky broadcast. */
	public static void network(int type) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type clears the active network, which is how a test models having no
		// connection.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		// Only Wi-Fi and mobile get per-type info: the one equal to type is connected and the
		// other disconnected; with -1 both are disconnected.
		for (int t : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					t, 0, t == type, t == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
		// Sticky, so receivers registered after this call still get the latest connectivity state.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Services: one instance per class, start commands delivered, stopped ones destroyed. */
	public void runServices() {
		runServices(null);
	}

	/** As runServices, holding back the start of one service class (null: none) until a later call. */
	public void runServices(Class<? extends Service> hold) {
		org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		// Stops are handled before starts, so a service stopped and started again between calls is
		// destroyed and then created afresh.
		while ((intent = app.getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
			if (c != null)
				c.destroy();
		}
		while ((intent = app.getNextStartedService()) != null)
			held.add(intent);
		// Iterates over a copy because delivered intents are removed from held inside the loop; a
		// held-back intent keeps its place for the next call.
		for (Intent next : new ArrayList<Intent>(held)) {
			String name = next.getComponent().getClassName();
			if (hold != null && hold.getName().equals(name))
				continue;
			held.remove(next);
			ServiceController<? extends Service> c = services.get(name);
			if (c == null) {
				try {
					// create() runs onCreate once; later intents for the same class only get
					// onStartCommand.
					c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				services.put(name, c);
			}
			c.withIntent(next).startCommand(0, ++startId);
		}
	}

	public void waitWithServices(String what, final Callable<Boolean> condition) {
		AppDriver.waitFor(what, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				runServices();
				return condition.call();
			}
		});
	}

	/** A call to the backend's API as another client of the account. */
	public static JSONObject api(String method, String path, String token, String body) throws Exception {
		// path is appended to apiUrl unchanged, so callers pass it without a leading slash.
		HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.servers().apiUrl() + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", "Bearer " + token);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		// Any status of 300 or more fails the test with the method, path and status in the
		// message.
		assertTrue(method + " " + path + ": " + c.getResponseCode(), c.getResponseCode() < 300);
		InputStream in = c.getInputStream();
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		// An empty response body becomes an empty JSON object, so callers still get a JSONObject.
		return new JSONObject(text.isEmpty() ? "{}" : text);
	}
}
