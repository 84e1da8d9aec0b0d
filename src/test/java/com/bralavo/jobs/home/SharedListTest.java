/*
 * Checks that a note shared by another account appears in the Me tab's shared list but not among
 * the signed-in account's notes. Setup goes straight to the backend over HTTP: call sends a
 * request and returns its body, and json pulls one string field out of it. The second account's
 * token comes from a password grant. refresh fires the swipe layout's listener and waits until it
 * stops refreshing, so the row polls start after the load.
 */
package com.bralavo.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.bralavo.AppDriver;
import com.bralavo.R;

import bralavo.ui.activity.KotgDocumentListFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class SharedListTest {

	/**
	 * Job 6: a note a friend shared shows in Me, Shared (KotgDocumentListFragmentActivity) after a
	 * refresh, and among the notes only the own one; back closes the list.
	 */
	@Test
	public void sharedNoteListedUnderShared() throws Exception {
		Activity home = AppDriver.signIn("ann@school.test");
		AppDriver.servers().backend.createAccount("bob@school.test", "bob", AppDriver.PASSWORD);
		// The body is form-encoded, so the @ of the address is sent as %40.
		String bob = json(call("POST", "account/default/token", null, "application/x-www-form-urlencoded",
				"grant_type=password&username=bob%40school.test&password=" + AppDriver.PASSWORD), "access_token");
		// The returned id names the note that is shared next.
		String doc = json(call("POST", "asset", bob, "application/json",
				"{\"type\":\"Note\",\"title\":\"Trip plan\",\"body\":\"<p>Trip</p>\"}"), "id");
		call("POST", "share/document", bob, "application/json",
				"{\"recipient\":[\"ann@school.test\"],\"comment\":\"for you\",\"documentId\":\"" + doc + "\"}");
		// A note of the signed-in account, which must show under notes but not under shared.
		call("POST", "asset", AppDriver.servers().backend.tokensOf("ann@school.test").get(0), "application/json",
				"{\"type\":\"Note\",\"title\":\"Own memo\",\"body\":\"<p>memo</p>\"}");

		AppDriver.click(home, R.id.rdo_me);
		AppDriver.click(home, R.id.txt_me_shared);
		KotgDocumentListFragmentActivity shared = AppDriver.next(KotgDocumentListFragmentActivity.class);
		// Before any refresh, the shared screen shows its title and the empty text.
		assertEquals(shared.getString(R.string.system_tag_friend_shared), AppDriver.text(shared, R.id.txt_title));
		assertEquals(shared.getString(R.string.text_view_content_empty_friend_share), AppDriver.text(shared, R.id.txt_empty));
		refresh(shared.findViewById(R.id.lay_swipe_refresh));
		HomeListTest.waitForRows((ListView) shared.findViewById(R.id.list), "Trip plan");

		AppDriver.click(home, R.id.rdo_note);
		View notes = home.getFragmentManager().findFragmentById(R.id.fragment_note).getView();
		refresh(notes.findViewById(R.id.lay_swipe_refresh));
		// Only the own note is listed, showing the shared note stays out of the notes tab.
		HomeListTest.waitForRows((ListView) notes.findViewById(R.id.list), "Own memo");

		AppDriver.click(shared, R.id.btn_back);
		assertTrue(shared.isFinishing());
	}

	/** Pull to refresh: the gesture ends in the listener the layout holds. */
	private static void refresh(View layout) throws Exception {
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
		AppDriver.waitFor("refresh done", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls the layout; the wait ends once the load started by the listener has
				// cleared the refreshing state.
				return !((SwipeRefreshLayout) layout).isRefreshing();
			}
		});
	}

	/**
	 * A null token sends no Authorization header. Any status outside 200 to 299 fails the test:
	 * 201 / 100 is 2, but 401 / 100 is 4.
	 */
	private static String call(String method, String path, String token, String type, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.servers().apiUrl() + path).openConnection();
		c.setRequestMethod(method);
		c.setDoOutput(true);
		if (token != null) {
			c.setRequestProperty("Authorization", "Bearer " + token);
		}
		c.setRequestProperty("Content-Type", type);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(path + " " + c.getResponseCode(), c.getResponseCode() / 100 == 2);
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the first token the whole body; an empty body returns an
			// empty string.
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	private static String json(String text, String key) {
		// Finds the first "key": "value" pair whose value is a quoted string with no quote inside.
		// Numeric or nested values do not match, and a miss fails with the full text as the
		// message.
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}
}
