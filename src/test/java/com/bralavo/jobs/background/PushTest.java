/*
 * Checks that push events reach the signed-in app and are acted on. After sign-in the test waits,
 * with SystemPart running services on every poll, until the push server counts one connection for
 * the token and the first sync is over. A second account created here makes a note and shares it
 * with the first, and the test expects a notification under the document id's hash that opens that
 * document. The second account then comments on the note, and the test waits until the comment's
 * session and post are stored, the comment badge is 1 and the comment-complete broadcast was sent.
 * notification reads the shadow NotificationManager, and token signs the second account in with a
 * password grant.
 */
package com.bralavo.jobs.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
import com.bralavo.config.AppSetting;

import app.bralavo.service.InitDataService;
import bralavo.ui.activity.ActivityDocument;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Post;
import kotg.bralavo.model.Session;
import server.Backend;

/** Job 38: push events reach the app through the socket.io client and are acted on. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Holds the started services between polls, so the same instance must serve every wait in the
	 * test.
	 */
	private final SystemPart system = new SystemPart();


	@Before
	public void deviceState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mobile data is connected before sign-in, so the app starts with a network.
		SystemPart.network(ConnectivityManager.TYPE_MOBILE);
	}

	/** A shared document pushes Friend-Share (notification that opens it); a comment pushes Message (comment sync, unseen count). */
	@Test
	public void pushedShareAndCommentReachTheApp() throws Exception {
		AppDriver.signIn("pia.push@school.test");
		final Backend backend = AppDriver.servers().backend;
		final String token = backend.tokensOf("pia.push@school.test").get(0);
		system.waitWithServices("push connection and sync", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exactly one push connection for this token, with InitDataService at type 1036
				// and not ready, marks the app as connected and past its first sync before the
				// other account acts.
				return AppDriver.servers().push.connected(token) == 1 && InitDataService.getCurrentType() == 1036
						&& !InitDataService.isReady();
			}
		});

		// The password pw is the one token sends when signing this account in.
		backend.createAccount("ray.push@school.test", "Ray", "pw");
		String ray = token("ray.push@school.test");
		final String docId = SystemPart.api("POST", "asset", ray, "{\"type\":\"Note\",\"title\":\"Trip\",\"body\":\"<p>Bus at 8</p>\"}").getString("id");
		// Sharing the note with the signed-in account's e-mail is what should trigger the
		// Friend-Share push.
		SystemPart.api("POST", "share/document", ray, "{\"documentId\":\"" + docId + "\",\"recipient\":[\"pia.push@school.test\"],\"comment\":\"\"}");

		system.waitWithServices("the share notification", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The share notification is looked up under docId.hashCode(), the id the
				// assertions below expect it to be posted with.
				return notification(docId.hashCode()) != null;
			}
		});
		assertEquals(1, AppSetting.getPushFriendShare());
		assertNotNull(BralaVoDbUtil.getAssetByDocId(docId));
		Notification share = notification(docId.hashCode());
		assertEquals("Ray: Trip", String.valueOf(share.tickerText));
		assertEquals("Ray: Trip", share.extras.getString(Notification.EXTRA_TEXT));
		// The saved intent of the pending intent shows where tapping leads: the document screen,
		// with the document id as its data URI.
		Intent open = shadowOf(share.contentIntent).getSavedIntent();
		assertEquals(ActivityDocument.class.getName(), open.getComponent().getClassName());
		assertEquals(docId, open.getData().toString());

		// Clearing earlier broadcasts makes the broadcast count in the wait below see only those
		// sent after the comment.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		SystemPart.api("POST", "comment/" + docId, ray, "{\"body\":\"Bring a coat\"}");
		system.waitWithServices("the comment sync", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<Session> sessions = BralaVoDbUtil.getSessionsByDocument(docId);
				// the push's sync and a sync still running may both store the new session
				return !sessions.isEmpty() && BralaVoDbUtil.getPostsBySession(sessions.get(0).sessionId).size() == 1
						&& AppSetting.getCommentBadge() == 1 && DownloadTest.broadcasts("broadcast_commend_complete") > 0;
			}
		});
		Session session = (Session) BralaVoDbUtil.getSessionsByDocument(docId).get(0);
		assertEquals("Bring a coat", ((Post) BralaVoDbUtil.getPostsBySession(session.sessionId).get(0)).body);
		// One comment message is expected even though two syncs may both store the session.
		assertEquals(1, BralaVoDbUtil.getCommentMessages().size());
	}

	/**
	 * Returns null while nothing is posted under that id, which is what the share wait polls on.
	 */
	private static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	/** Another client signs in with the account's password. */
	private static String token(String email) throws Exception {
		// A form-encoded password grant against the token endpoint; unlike SystemPart.api there is
		// no status check, so a refused sign-in surfaces as an exception from getInputStream.
		HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.servers().apiUrl() + "account/default/token").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(("grant_type=password&username=" + email + "&password=pw").getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return new JSONObject(text).getString("access_token");
	}

	// ---- the test's part of the system and the other users ----

}
