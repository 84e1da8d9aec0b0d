package com.bralavo.jobs.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.AppDriver;
import com.bralavo.jobs.document.DocumentScreenTest;
import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.util.PrefsStore;

import bralavo.ui.activity.ActivityCommentList;
import bralavo.ui.activity.ActivityCommentListOfDocument;
import bralavo.ui.activity.ActivityDocument;
import bralavo.ui.activity.ActivityInputComment;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.AssetDetail;
import server.Backend;

/** Jobs 22 and 23: comments and the comment inbox. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	/** The signed-in user of the running test. */
	private static String user;

	/** The app's preference store outlives a test's application: start each test signed out. */
	@Before
	public void signedOut() {
		PrefsStore.clearAll();
		DocumentScreenTest.services.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Job 22: on the comment page of a shared document, a comment is written, posted and shown first. */
	@Test
	public void commentOnDocumentScreen() throws Exception {
		Activity home = signIn("ann@comments.test");
		String bob = account("bob@comments.test");
		final String docId = DocumentScreenTest.id(api("POST", "asset", "{\"type\":\"Note\",\"title\":\"Plan\",\"body\":\"<p>steps</p>\"}"));
		api("POST", "share/document", "{\"documentId\":\"" + docId + "\",\"recipient\":[\"" + bob + "\"],\"comment\":\"\"}");
		api(bob, "POST", "comment/" + docId, "{\"body\":\"Looks good\"}");
		waitForComments(docId, 1);
		final ActivityDocument doc = DocumentScreenTest.open(home, R.id.rdo_note, R.id.fragment_note, "Plan");
		assertEquals("1", AppDriver.text(doc, R.id.btnComment));
		AppDriver.click(doc, R.id.lay_comment);
		final ListView thread = (ListView) doc.findViewById(R.id.listViewComment);
		assertEquals("Looks good", comment(thread, 0));

		AppDriver.click(doc, R.id.btnInputComment);
		ActivityInputComment input = AppDriver.next(ActivityInputComment.class);
		assertFalse(input.findViewById(R.id.btnOK).isEnabled());
		AppDriver.type(input, R.id.editComment, "   ");
		assertFalse(input.findViewById(R.id.btnOK).isEnabled());
		AppDriver.type(input, R.id.editComment, " Agreed, let's go ");
		AppDriver.click(input, R.id.btnOK);
		assertTrue(input.isFinishing());
		shadowOf(doc).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

		AppDriver.waitFor("comment kept by the server and shown first", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				DocumentScreenTest.runServices();
				return posts(docId).contains("Agreed, let's go") && thread.getAdapter().getCount() == 2
						&& "Agreed, let's go".equals(comment(thread, 0));
			}
		});
		assertEquals("Looks good", comment(thread, 1));
	}

	/**
	 * Job 23: a comment on a shared document pushes the unseen count to the badge; the inbox (Me)
	 * lists it, clears the badge and tells the server it was seen; edit mode shows its bars; a
	 * message opens its document. Job 22: it also opens the document's thread, where a reply is
	 * posted.
	 */
	@Test
	public void commentInbox() throws Exception {
		final Activity home = signIn("cat@comments.test");
		String dan = account("dan@comments.test");
		api("PUT", "contact/" + dan, "{\"name\":\"Dan\"}");
		final String docId = DocumentScreenTest.id(api("POST", "asset", "{\"type\":\"Note\",\"title\":\"Budget\",\"body\":\"<p>numbers</p>\"}"));
		api("POST", "share/document", "{\"documentId\":\"" + docId + "\",\"recipient\":[\"" + dan + "\"],\"comment\":\"\"}");
		DocumentScreenTest.runServices();
		AppDriver.settle(500);
		api(dan, "POST", "comment/" + docId, "{\"body\":\"Too high\"}");
		AppDriver.waitFor("unseen count on the badge", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				DocumentScreenTest.runServices();
				return AppSetting.getCommentBadge() == 1;
			}
		});

		AppDriver.click(home, R.id.rdo_me);
		AppDriver.click(home, R.id.txt_me_notification);
		final ActivityCommentList inbox = AppDriver.next(ActivityCommentList.class);
		assertEquals(0, AppSetting.getCommentBadge());
		AppDriver.waitFor("seen on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return api("GET", "message/unseen-count", null).contains("\"result\":0");
			}
		});
		ListView messages = (ListView) inbox.findViewById(R.id.listViewCommentList);
		assertEquals(1, messages.getAdapter().getCount());
		View row = messages.getAdapter().getView(0, null, messages);
		assertEquals("Too high in Budget", ((TextView) row.findViewById(R.id.textCommentAndDocTitle)).getText().toString());
		assertEquals("dan " + inbox.getString(R.string.text_view_commented), ((TextView) row.findViewById(R.id.textUserName)).getText().toString());
		// a recycled row shows this author's avatar, not the picture it held before
		ImageView avatar = (ImageView) row.findViewById(R.id.imageViewAvatar);
		avatar.setImageDrawable(null);
		messages.getAdapter().getView(0, row, messages);
		assertNotNull(avatar.getDrawable());

		AppDriver.click(inbox, R.id.btnEditCommentList);
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.layoutDeleteCommentTitle).getVisibility());
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.layoutDeleteCommentBottom).getVisibility());
		AppDriver.click(inbox, R.id.btnCancelSelectComment);
		assertEquals(View.GONE, inbox.findViewById(R.id.layoutDeleteCommentBottom).getVisibility());

		// the document title opens the document
		row.findViewById(R.id.layoutDocTitle).performClick();
		ActivityDocument doc = AppDriver.next(ActivityDocument.class);
		assertEquals("Budget", AppDriver.text(doc, R.id.textDocTitle));
		doc.finish();

		// the row opens the document's thread, where a reply is written and posted
		row.performClick();
		ActivityCommentListOfDocument thread = AppDriver.next(ActivityCommentListOfDocument.class);
		final ListView comments = (ListView) thread.findViewById(R.id.listViewComment);
		assertEquals("Too high", comment(comments, 0));
		AppDriver.click(thread, R.id.btnInputComment);
		ActivityInputComment input = AppDriver.next(ActivityInputComment.class);
		AppDriver.type(input, R.id.editComment, "Cut travel");
		AppDriver.click(input, R.id.btnOK);
		shadowOf(thread).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		AppDriver.waitFor("reply kept by the server and shown first", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				DocumentScreenTest.runServices();
				return posts(docId).contains("Cut travel") && comments.getAdapter().getCount() == 2
						&& "Cut travel".equals(comment(comments, 0));
			}
		});
	}

	/** Job 8: the comment count of the document screen stops at "99+". */
	@Test
	public void commentCountIsCapped() throws Exception {
		Activity home = signIn("eve@comments.test");
		String fay = account("fay@comments.test");
		String docId = DocumentScreenTest.id(api("POST", "asset", "{\"type\":\"Note\",\"title\":\"Poll\",\"body\":\"<p>vote</p>\"}"));
		api("POST", "share/document", "{\"documentId\":\"" + docId + "\",\"recipient\":[\"" + fay + "\"],\"comment\":\"\"}");
		for (int i = 1; i <= 100; i++) {
			api(fay, "POST", "comment/" + docId, "{\"body\":\"vote " + i + "\"}");
		}
		waitForComments(docId, 100);
		ActivityDocument doc = DocumentScreenTest.open(home, R.id.rdo_note, R.id.fragment_note, "Poll");
		assertEquals("99+", AppDriver.text(doc, R.id.btnComment));
	}

	// ---- helpers

	/** Waits until the app's sync has brought the document's comments. */
	private static void waitForComments(final String docId, final int count) {
		AppDriver.waitFor(count + " comments synced", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				DocumentScreenTest.runServices();
				return BralaVoDbUtil.getInstance().countPostsByDocId(docId) == count;
			}
		});
	}

	/** The text of the comment row at the position. */
	private static String comment(ListView thread, int position) {
		View row = thread.getAdapter().getView(position, null, thread);
		return ((TextView) row.findViewById(R.id.textViewComment)).getText().toString();
	}

	/** The texts of the comments the server keeps in the document's session(s), oldest first. */
	private static List<String> posts(String docId) {
		Backend backend = AppDriver.servers().backend;
		List<String> out = new java.util.ArrayList<String>();
		synchronized (backend) {
			for (Backend.Post p : backend.posts) {
				if (backend.sessions.get(p.sessionId).documentId.equals(docId)) {
					out.add(p.text);
				}
			}
		}
		return out;
	}

	private static Activity signIn(String email) {
		user = email;
		return AppDriver.signIn(email);
	}

	/** Creates another account on the backend; returns its e-mail. */
	private static String account(String email) {
		AppDriver.servers().backend.createAccount(email, email.substring(0, email.indexOf('@')), AppDriver.PASSWORD);
		return email;
	}

	/** Calls the backend's API as the user (to set up what another client of theirs would have stored). */
	private static String api(String method, String path, String body) throws Exception {
		return DocumentScreenTest.api(user, method, path, body);
	}

	private static String api(String email, String method, String path, String body) throws Exception {
		return DocumentScreenTest.api(email, method, path, body);
	}

}
