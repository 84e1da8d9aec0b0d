/*
 * Checks that signing in brings an account's server data into the local database, and that a later
 * sync removes what the server has since deleted. The single test seeds the backend with API calls
 * made with the account's own token. It then waits on conditions read through BralaVoDbUtil and
 * asserts on the stored rows. In between, a switch from a mobile network to Wi-Fi is expected to
 * bring up the content sync's notifications under id 1000. The helpers at the end read string
 * resources and that notification from the shadowed NotificationManager.
 */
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
import com.bralavo.jobs.SystemPart;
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
	/**
	 * One SystemPart per test instance; every wait in this class goes through its
	 * waitWithServices.
	 */
	private final SystemPart system = new SystemPart();


	@Before
	public void deviceState() {
		// The test starts on a mobile connection with storage mounted, and it moves to Wi-Fi only
		// after the first sync has been checked, which is when the content-sync notifications are
		// expected.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SystemPart.network(ConnectivityManager.TYPE_MOBILE);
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
		// The second account's id is kept so the test can later check that the member of the
		// shared tag was stored locally under that id, with its name.
		String kimId = backend.createAccount("kim.sync@school.test", "Kim", "pw").id;
		// The first token of the signed-in account lets the test call the API as that account, in
		// the way another of its clients would.
		String token = backend.tokensOf("sam.sync@school.test").get(0);
		String tagId = SystemPart.api("POST", "tag/", token, "{\"label\":\"Work\"}").getString("id");
		final String docId = SystemPart.api("POST", "asset", token,
				"{\"type\":\"Note\",\"title\":\"Plan\",\"body\":\"<p>Plan for May</p>\",\"tags\":[\"" + tagId + "\"]}").getString("id");
		// Sharing the tag with the second account is what makes that account's name expected in
		// the local database.
		SystemPart.api("PUT", "tag/shared", token, "{\"ownerTagId\":\"" + tagId + "\",\"userList\":[\"kim.sync@school.test\"]}");
		SystemPart.api("PUT", "contact/tom.sync@school.test", token, "{\"name\":\"Tom\"}");
		SystemPart.api("POST", "contact-group/", token, "{\"name\":\"Friends\"}");
		// Sharing the document with the contact and then commenting on it gives the one session
		// that the checks below expect, with two members and one post.
		SystemPart.api("POST", "share/document", token, "{\"documentId\":\"" + docId + "\",\"recipient\":[\"tom.sync@school.test\"],\"comment\":\"\"}");
		SystemPart.api("POST", "comment/" + docId, token, "{\"body\":\"See page 2\"}");

		system.waitWithServices("the sync", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<Session> sessions = BralaVoDbUtil.getSessionsByDocument(docId);
				// The first sync counts as done only once InitDataService.isReady() is false and
				// the document's single session already holds its one post, so the assertions that
				// follow do not run while rows are still arriving.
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
		// Collecting the names and comparing the list's toString checks both that there is exactly
		// one group and what it is called.
		List<String> groups = new ArrayList<String>();
		for (Object g : BralaVoDbUtil.getContactGroups())
			groups.add(((ContactGroup) g).name);
		assertEquals("[Friends]", groups.toString());
		Session session = (Session) BralaVoDbUtil.getSessionsByDocument(docId).get(0);
		assertEquals(2, BralaVoDbUtil.getSessionMemberIds(session.sessionId).size());
		assertEquals("See page 2", ((Post) BralaVoDbUtil.getPostsBySession(session.sessionId).get(0)).body);

		// Wi-Fi comes up: the content sync runs, with its notifications.
		synchronized (backend) {
			// The switch and the in-progress check run while the test holds the backend's monitor,
			// so nothing else synchronized on the backend can run until the started notification's
			// text has been read. The expected progress text is formatted with the arguments 1, 0
			// and 1.
			SystemPart.network(ConnectivityManager.TYPE_WIFI);
			system.waitWithServices("sync started", notification(1000, "Sync started"));
			assertEquals(String.format(string(R.string.notification_syncing_progress_text), 1, 0, 1),
					syncNotification().extras.getString(Notification.EXTRA_TEXT));
		}
		// The complete notification is awaited after the monitor is released, and its text is
		// formatted with the arguments 1 and 0.
		system.waitWithServices("sync complete", notification(1000, "Sync complete"));
		Notification complete = syncNotification();
		assertEquals(String.format(string(R.string.notification_sync_complete_text), 1, 0), complete.extras.getString(Notification.EXTRA_TEXT));
		// The shadow keeps the intent behind the notification's PendingIntent, so its component
		// shows which activity a tap would open.
		assertEquals(ActivitySplash.class.getName(),
				shadowOf(complete.contentIntent).getSavedIntent().getComponent().getClassName());

		// What another client deletes is gone locally after the next sync (the app is opened again).
		String groupId = backend.groupsOf("sam.sync@school.test").get(0).id;
		// These deletes reach the server directly, so the app can learn of them only through the
		// next sync.
		SystemPart.api("POST", "batch/deleted/asset", token, "[\"" + docId + "\"]");
		SystemPart.api("DELETE", "contact-group/" + groupId, token, null);
		SystemPart.api("DELETE", "tag/" + tagId, token, null);
		AppDriver.launch();
		AppDriver.next(KotgMainActivity.class);
		system.waitWithServices("the next sync", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the asset's removal and the service state are waited for; the tag and group
				// assertions below assume that the same sync has already removed them.
				return BralaVoDbUtil.getAssetByDocId(docId) == null && !InitDataService.isReady();
			}
		});
		assertNull(BralaVoDbUtil.getTagById(tagId));
		assertTrue(BralaVoDbUtil.getContactGroups().isEmpty());
	}

	// ---- the test's part of the system and the other users ----

	private static String string(int id) {
		// Reads a string resource from the Robolectric application, so the expected notification
		// texts match the app's own format strings.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Both notification checks read id 1000 from the shadow NotificationManager; this gives null
	 * until a notification with that id has been posted.
	 */
	private static Notification syncNotification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(1000);
	}

	/**
	 * Builds a wait condition that holds once the sync notification exists and its ticker text
	 * equals the given one; String.valueOf turns a null ticker into "null", so the comparison is
	 * simply false instead of throwing.
	 */
	private static Callable<Boolean> notification(final int id, final String ticker) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Notification n = syncNotification();
				return n != null && ticker.equals(String.valueOf(n.tickerText));
			}
		};
	}

}
