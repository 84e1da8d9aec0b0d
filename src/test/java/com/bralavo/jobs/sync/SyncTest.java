package com.bralavo.jobs.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.bralavo.AppDriver;
import com.bralavo.R;

import app.bralavo.service.InitDataService;
import bralavo.ui.activity.ActivitySplash;
import bralavo.ui.activity.KotgMainActivity;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Asset;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.model.Document;
import kotg.bralavo.model.Post;
import kotg.bralavo.model.Session;
import kotg.bralavo.model.Tag;
import server.Backend;

/** Job 37: the initial sync after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int startId;

	@Before
	public void deviceState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * After sign-in the account's tags (with their members), documents, contacts, groups and comment
	 * sessions are local; the content sync posts its notifications; the next sync drops what the
	 * server deleted.
	 */
	@Test
	public void signInSyncsTheAccount() throws Exception {
		AppDriver.signIn("sam.sync@school.test");
		Backend backend = AppDriver.servers().backend;
		backend.createAccount("tom.sync@school.test", "Tom", "pw");
		String kimId = backend.createAccount("kim.sync@school.test", "Kim", "pw").id;
		String token = backend.tokensOf("sam.sync@school.test").get(0);
		String tagId = api("POST", "tag/", token, "{\"label\":\"Work\"}").getString("id");
		final String docId = api("POST", "asset", token,
				"{\"type\":\"Note\",\"title\":\"Plan\",\"body\":\"<p>Plan for May</p>\",\"tags\":[\"" + tagId + "\"]}").getString("id");
		api("PUT", "tag/shared", token, "{\"ownerTagId\":\"" + tagId + "\",\"userList\":[\"kim.sync@school.test\"]}");
		api("PUT", "contact/tom.sync@school.test", token, "{\"name\":\"Tom\"}");
		api("POST", "contact-group/", token, "{\"name\":\"Friends\"}");
		api("POST", "share/document", token, "{\"documentId\":\"" + docId + "\",\"recipient\":[\"tom.sync@school.test\"],\"comment\":\"\"}");
		api("POST", "comment/" + docId, token, "{\"body\":\"See page 2\"}");

		waitWithServices("the sync", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<Session> sessions = BralaVoDbUtil.getSessionsByDocument(docId);
				return !InitDataService.isReady() && sessions.size() == 1
						&& BralaVoDbUtil.getPostsBySession(sessions.get(0).sessionId).size() == 1;
			}
		});
		Tag tag = BralaVoDbUtil.getTagById(tagId);
		assertEquals("Work", tag.label);
		assertEquals("Kim", BralaVoDbUtil.getAccount(kimId).name);
		Asset asset = BralaVoDbUtil.getAssetByDocId(docId);
		assertNotNull(asset);
		assertTrue(BralaVoDbUtil.getTagIdsForDocument(docId).contains(tagId));
		Document document = BralaVoDbUtil.getDocument(docId);
		assertEquals("Plan", document.title);
		Contact contact = BralaVoDbUtil.getContactByEmail("tom.sync@school.test");
		assertEquals("Tom", contact.name);
		List<String> groups = new ArrayList<String>();
		for (Object g : BralaVoDbUtil.getContactGroups())
			groups.add(((ContactGroup) g).name);
		assertEquals("[Friends]", groups.toString());
		Session session = (Session) BralaVoDbUtil.getSessionsByDocument(docId).get(0);
		assertEquals(2, BralaVoDbUtil.getSessionMemberIds(session.sessionId).size());
		assertEquals("See page 2", ((Post) BralaVoDbUtil.getPostsBySession(session.sessionId).get(0)).body);

		// Wi-Fi comes up: the content sync runs, with its notifications.
		synchronized (backend) {
			network(ConnectivityManager.TYPE_WIFI);
			waitWithServices("sync started", notification(1000, "Sync started"));
			assertEquals(String.format(string(R.string.notification_syncing_progress_text), 1, 0, 1),
					syncNotification().extras.getString(Notification.EXTRA_TEXT));
		}
		waitWithServices("sync complete", notification(1000, "Sync complete"));
		Notification complete = syncNotification();
		assertEquals(string(R.string.notification_sync_complete_text), complete.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(ActivitySplash.class.getName(),
				shadowOf(complete.contentIntent).getSavedIntent().getComponent().getClassName());

		// What another client deletes is gone locally after the next sync (the app is opened again).
		String groupId = backend.groupsOf("sam.sync@school.test").get(0).id;
		api("POST", "batch/deleted/asset", token, "[\"" + docId + "\"]");
		api("DELETE", "contact-group/" + groupId, token, null);
		api("DELETE", "tag/" + tagId, token, null);
		AppDriver.launch();
		AppDriver.next(KotgMainActivity.class);
		waitWithServices("the next sync", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return BralaVoDbUtil.getAssetByDocId(docId) == null && !InitDataService.isReady();
			}
		});
		assertNull(BralaVoDbUtil.getTagById(tagId));
		assertTrue(BralaVoDbUtil.getContactGroups().isEmpty());
	}

	// ---- the test's part of the system and the other users ----

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static Notification syncNotification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(1000);
	}

	private static Callable<Boolean> notification(final int id, final String ticker) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Notification n = syncNotification();
				return n != null && ticker.equals(String.valueOf(n.tickerText));
			}
		};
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
		org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
			if (c != null)
				c.destroy();
		}
		while ((intent = app.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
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

	/** A call to the backend's API as another client of the account. */
	private static JSONObject api(String method, String path, String token, String body) throws Exception {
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
		assertTrue(method + " " + path + ": " + c.getResponseCode(), c.getResponseCode() < 300);
		InputStream in = c.getInputStream();
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return new JSONObject(text.isEmpty() ? "{}" : text);
	}
}
