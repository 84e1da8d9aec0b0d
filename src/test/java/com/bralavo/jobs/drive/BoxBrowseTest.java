/*
 * Robolectric tests drive the app's Box screens against the Box test server from
 * AppDriver.servers(): sign-in, folder browsing, the file viewer, search and background token
 * renewal. Each test seeds folders and files on that server, walks the UI through AppDriver, and
 * checks both what the screens show and what the server now holds. Sign-in is played out by hand
 * in signInToBox. The test fetches the sign-in page, posts its form over HTTP, passes the page's
 * OAuth data to the app's JavaScript bridge, and hands the login screen's result back to the
 * folder screen. BoxManageTest reuses the static helpers openBox, rows, clickRow and list.
 */
package com.bralavo.jobs.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.util.PrefsStore;

import app.bralavo.widget.JSInstance;
import bralavo.drive.box.cmd.BoxContentRefreshTokenService;
import bralavo.ui.activity.ActivityDriveFolderList;
import bralavo.ui.activity.ActivityDriveLogin;
import bralavo.ui.activity.ActivityDriveSearchList;
import bralavo.ui.activity.ActivityDriveViewContent;
import kotg.bralavo.drive.box.BoxStorage;
import org.b.d;
import server.Box;

/** Job 33: sign in to Box from the Me tab, browse folders, view a file, search; token refresh. */
@RunWith(RobolectricTestRunner.class)
public class BoxBrowseTest {

	/** The app's preference store outlives a test's application: start each test signed out. */
	@Before
	public void signedOut() {
		PrefsStore.clearAll();
	}

	/**
	 * Me → Box: the refused (missing) token opens the Box sign-in; after it the root folder, a
	 * sub-folder and a file's viewer show what Box holds.
	 */
	@Test
	public void signInBrowseAndViewFile() throws Exception {
		Box box = AppDriver.servers().box;
		// The nanoTime suffix keeps the folder name unique in Box's root, so that rows can be
		// found by name even when earlier tests left folders behind.
		Box.Item folder = box.addFolder("0", "Browse " + System.nanoTime(), "ann@box.test");
		Box.Item file = box.addFile(folder.id, "plan.txt", "the plan".getBytes("UTF-8"), "text/plain", "ann@box.test");

		// openBox has already signed in to Box and waited for the root list, so the root's rows
		// are ready here.
		ActivityDriveFolderList root = openBox("ann@school.test");
		assertEquals("All Files", AppDriver.text(root, R.id.textTitle));
		// The server maps the stored access token back to the Box login that was used in
		// signInToBox.
		assertEquals("ann@box.test", box.loginOf(accessToken()));
		assertTrue(rows(root).contains(folder.name));

		clickRow(root, folder.name);
		// AppDriver.next returns the screen that the row click started; waitForRows is needed
		// because the sub-folder lists its items after a server call.
		final ActivityDriveFolderList sub = AppDriver.next(ActivityDriveFolderList.class);
		waitForRows(sub);
		assertEquals(folder.name, AppDriver.text(sub, R.id.textTitle));
		assertEquals(list("plan.txt"), rows(sub));

		clickRow(sub, "plan.txt");
		ActivityDriveViewContent viewer = AppDriver.next(ActivityDriveViewContent.class);
		assertEquals("plan.txt", AppDriver.text(viewer, R.id.textTitle));
		// Robolectric's WebView never fetches pages, so the URL it was told to load is read from
		// its shadow and fetched over plain HTTP below.
		String viewUrl = shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(viewUrl, viewUrl.startsWith("https://view-api.box.com/1/sessions/"));
		assertEquals("the plan", get(viewUrl));
		Box.ViewDocument document = null;
		// This keeps the last view document whose source URL ends in this file's download path.
		// The viewer's session must have been made from that document.
		for (Box.ViewDocument d : box.viewDocuments.values()) {
			document = d.url.endsWith("/download/" + file.id) ? d : document;
		}
		assertEquals("done", document.status);

		WebView web = (WebView) viewer.findViewById(R.id.webView);
		// Reports a load error for the viewer URL. The app should then show the no-network text
		// and hide the WebView.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", viewUrl);
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.textViewNoNetwork).getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		// Tapping the no-network text should load the same URL again and show the WebView again.
		AppDriver.click(viewer, R.id.textViewNoNetwork);
		assertEquals(viewUrl, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	/**
	 * A token Box refuses while a sub-folder opens: the sub-folder screen closes and the root
	 * screen asks for the Box sign-in again.
	 */
	@Test
	public void refusedTokenClosesSubFolderAndSignsInAgain() throws Exception {
		Box box = AppDriver.servers().box;
		Box.Item folder = box.addFolder("0", "Refused " + System.nanoTime(), "ann@box.test");
		ActivityDriveFolderList root = openBox("bea@school.test");
		// The token is captured before it is expired, so the last assertion can check that the
		// server no longer knows it.
		String refused = accessToken();
		box.expireToken(refused);
		clickRow(root, folder.name);
		// The sub-folder screen starts before Box refuses the token. The sign-in that follows is
		// started from the root screen, so its result goes back to root.
		final ActivityDriveFolderList sub = AppDriver.next(ActivityDriveFolderList.class);
		signInToBox(root, "bea@box.test");
		assertTrue(sub.isFinishing());
		assertEquals("bea@box.test", box.loginOf(accessToken()));
		assertNull(box.loginOf(refused));
	}

	/** Search finds items by name; a file found opens in the viewer; nothing found shows the empty view. */
	@Test
	public void searchFindsItemsByName() throws Exception {
		Box box = AppDriver.servers().box;
		String tag = "q" + System.nanoTime();
		Box.Item folder = box.addFolder("0", "Minutes " + tag, "ann@box.test");
		box.addFile(folder.id, tag + ".txt", "minutes".getBytes("UTF-8"), "text/plain", "ann@box.test");
		ActivityDriveFolderList root = openBox("cal@school.test");

		AppDriver.click(root, R.id.btnSearch);
		final ActivityDriveSearchList search = AppDriver.next(ActivityDriveSearchList.class);
		// A query of spaces only should not start a search; the progress container staying GONE
		// shows that no request was made.
		AppDriver.type(search, R.id.editSearch, "   ");
		AppDriver.click(search, R.id.btnSearch);
		assertEquals(View.GONE, search.findViewById(R.id.layoutProgressContainer).getVisibility());

		AppDriver.type(search, R.id.editSearch, tag);
		AppDriver.click(search, R.id.btnSearch);
		// A search for the tag matches the folder (its name contains the tag) and the file (named
		// after the tag). That gives exactly two rows.
		waitForRows(search);
		List<String> results = rows(search);
		assertEquals(2, results.size());
		assertTrue(results.contains("Minutes " + tag) && results.contains(tag + ".txt"));

		clickRow(search, tag + ".txt");
		ActivityDriveViewContent viewer = AppDriver.next(ActivityDriveViewContent.class);
		assertEquals("minutes", get(shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl()));
		// The search screen stays underneath the viewer, so its rows can still be clicked. A
		// folder result opens a folder list on that folder.
		clickRow(search, "Minutes " + tag);
		ActivityDriveFolderList found = AppDriver.next(ActivityDriveFolderList.class);
		waitForRows(found);
		assertEquals(list(tag + ".txt"), rows(found));

		AppDriver.type(search, R.id.editSearch, "nothing-" + tag);
		AppDriver.click(search, R.id.btnSearch);
		// With no match the empty view appears, and the latest toast is the search-failed text.
		AppDriver.waitFor("empty result", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return search.findViewById(R.id.textViewEmpty).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(search.getString(R.string.toast_drive_search_failed), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The refresh service swaps a token that runs out within five minutes for a new one; a
	 * refresh token Box refuses leaves the stored tokens as they are.
	 */
	@Test
	public void refreshServiceRenewsExpiringToken() throws Exception {
		Box box = AppDriver.servers().box;
		// Seeds stored Box tokens from a token the server has just issued, so the refresh service
		// has a real refresh token to send.
		BoxStorage.storeTokens(server.Json.write(box.issueToken("ann@box.test")));
		d stored = new d(AppSetting.getDriveBox());
		// Sixty seconds (60000 ms) ahead falls inside the renewal window, so the service should
		// renew.
		stored.b("expires_in", System.currentTimeMillis() + 60000L);
		AppSetting.setDriveBox(stored.toString());
		final String oldAccess = accessToken();

		// Only create() is driven. The test then polls until the stored access token differs from
		// the old one.
		Robolectric.buildService(BoxContentRefreshTokenService.class).create();
		AppDriver.waitFor("new token", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !oldAccess.equals(accessToken());
			}
		});
		d renewed = new d(AppSetting.getDriveBox());
		assertEquals("ann@box.test", box.loginOf(renewed.g("access_token")));
		// 3000000 ms is fifty minutes. Only a newly issued lifetime can pass, not the one-minute
		// value written before.
		assertTrue(renewed.f("expires_in") > System.currentTimeMillis() + 3000000L);

		renewed.b("expires_in", System.currentTimeMillis() + 60000L);
		// A refresh token the server does not know. The service's refresh must fail and leave the
		// record untouched.
		renewed.a("refresh_token", (Object) "refused");
		AppSetting.setDriveBox(renewed.toString());
		final String kept = AppSetting.getDriveBox();
		Robolectric.buildService(BoxContentRefreshTokenService.class).create();
		// A failed refresh changes nothing that could be polled for, so the test waits a fixed
		// 1500 ms before comparing.
		AppDriver.settle(1500);
		assertEquals(kept, AppSetting.getDriveBox());
	}

	/** Stack A (company server): Me → Box signs in to Box the same way and lists a sub-folder. */
	@Test
	public void companyMeTabBrowse() throws Exception {
		Box box = AppDriver.servers().box;
		Box.Item folder = box.addFolder("0", "Company " + System.nanoTime(), "ann@box.test");
		box.addFile(folder.id, "memo.txt", "memo".getBytes("UTF-8"), "text/plain", "ann@box.test");
		// Uses the company-stack sign-in helper of another test class, which is not public,
		// through reflection. Invoking with a null receiver calls it as a static method.
		java.lang.reflect.Method ckSignIn = Class.forName("com.bralavo.jobs.ck.CkJobsTest").getDeclaredMethod("ckSignIn", String.class);
		ckSignIn.setAccessible(true);
		Activity home = (Activity) ckSignIn.invoke(null, "gus@company.test");
		home.findViewById(R.id.tab_me).performClick();
		final Activity ckHome = home;
		// The Me tab's views appear only after the tab is shown, so the test polls for the Box
		// entry instead of clicking at once.
		AppDriver.waitFor("me tab", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ckHome.findViewById(R.id.me_box_data) != null;
			}
		});
		AppDriver.click(home, R.id.me_box_data);
		// The company stack has its own activity classes under com.bralavo.ui.activity, so these
		// names are written out in full.
		com.bralavo.ui.activity.ActivityDriveFolderList root = AppDriver.next(com.bralavo.ui.activity.ActivityDriveFolderList.class);
		signInToBox(root, "gus@box.test");
		waitForRows(root);
		assertEquals("gus@box.test", box.loginOf(accessToken()));
		clickRow(root, folder.name);
		com.bralavo.ui.activity.ActivityDriveFolderList sub = AppDriver.next(com.bralavo.ui.activity.ActivityDriveFolderList.class);
		waitForRows(sub);
		assertEquals(folder.name, AppDriver.text(sub, R.id.textTitle));
		assertEquals(list("memo.txt"), rows(sub));
	}

	/** Signs in from the launcher, opens Me → Box and signs in to Box when the app asks. */
	static ActivityDriveFolderList openBox(String email) throws Exception {
		Activity home = AppDriver.signIn(email);
		AppDriver.click(home, R.id.rdo_me);
		AppDriver.click(home, R.id.txt_me_box_data);
		ActivityDriveFolderList root = AppDriver.next(ActivityDriveFolderList.class);
		signInToBox(root, "ann@box.test");
		waitForRows(root);
		return root;
	}

	/**
	 * The Box sign-in page as its WebView would run it: the page is loaded and its form posted
	 * from here; the WebView client is told the page finished on the #done address, then the JS
	 * bridge gets what that page's getOauthInfo() returns.
	 */
	static void signInToBox(Activity folders, String login) throws Exception {
		// The class of the folder screen picks which stack's login activity to expect. Anything
		// that is not the bralavo.ui class gets the com.bralavo.ui login.
		Class<? extends Activity> type = folders instanceof ActivityDriveFolderList ? ActivityDriveLogin.class
				: com.bralavo.ui.activity.ActivityDriveLogin.class;
		Activity page = AppDriver.next(type);
		WebView web = (WebView) page.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(BoxStorage.AUTH_URL, shadow.getLastLoadedUrl());

		// The sign-in page is fetched here because the WebView does not load it. The form's action
		// attribute is the only part used.
		String form = get(shadow.getLastLoadedUrl());
		Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(form);
		assertTrue(action.find());
		// The action is resolved against AUTH_URL, so that a relative path works. The HTML-escaped
		// ampersands are turned back into query separators.
		HttpURLConnection post = (HttpURLConnection) new URL(new URL(BoxStorage.AUTH_URL), action.group(1).replace("&amp;", "&")).openConnection();
		// Redirects are not followed, so the 302 and its Location (the page ending in #done) can
		// be checked.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = post.getOutputStream()) {
			out.write(("login=" + login + "&password=box&consent=grant").getBytes("UTF-8"));
		}
		assertEquals(302, post.getResponseCode());
		String done = post.getHeaderField("Location");
		assertTrue(done, done.endsWith("#done"));
		// Captures the JavaScript expression assigned to oauthInfo on the done page. This is the
		// value the page's getOauthInfo() would return.
		Matcher info = Pattern.compile("var oauthInfo = (.*);\n").matcher(get(done));
		assertTrue(info.find());

		// Finishing on the done address makes the login screen load a javascript: URL. Robolectric
		// runs no script, so the captured value is passed to the bridge object directly.
		shadow.getWebViewClient().onPageFinished(web, done);
		if (page instanceof ActivityDriveLogin) {
			assertEquals("javascript:window.JavaScriptInstance.execute(getOauthInfo());", shadow.getLastLoadedUrl());
			((JSInstance) shadow.getJavascriptInterface("JavaScriptInstance")).execute(info.group(1));
		} else {
			assertEquals("javascript:window.JavaScript.execute(getOauthInfo());", shadow.getLastLoadedUrl());
			((com.bralavo.widget.JSInstance) shadow.getJavascriptInterface("JavaScript")).execute(info.group(1));
		}
		assertTrue(page.isFinishing());
		// Robolectric does not deliver activity results, so the login screen's result code and
		// intent are handed to the folder screen here.
		shadowOf(folders).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	static String accessToken() {
		return BoxStorage.getAccessToken();
	}

	/**
	 * Returns the body as UTF-8 text. For status 400 and above it reads the error stream instead,
	 * and a missing stream gives an empty string.
	 */
	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while (in != null && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		}
	}

	/**
	 * A list counts as loaded once it is visible and has an adapter. The rows may still be empty.
	 */
	static void waitForRows(final Activity screen) {
		AppDriver.waitFor("list of " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) screen.findViewById(R.id.list);
				return list.getVisibility() == View.VISIBLE && list.getAdapter() != null;
			}
		});
	}

	/** The names the list's rows show. */
	static List<String> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		// Each row is built fresh through getView with no recycled view. The result has no rows
		// when there is no adapter yet.
		for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount(); k++) {
			View row = list.getAdapter().getView(k, null, list);
			names.add(((TextView) row.findViewById(R.id.textViewFileName)).getText().toString());
		}
		return names;
	}

	static void clickRow(Activity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		int k = rows(screen).indexOf(name);
		// The failure message shows the rows that were actually present, which makes a wrong or
		// missing name easy to see.
		assertTrue(name + " in " + rows(screen), k >= 0);
		// The row's position k also serves as its item id in the click.
		assertTrue(list.performItemClick(list.getAdapter().getView(k, null, list), k, k));
	}

	static List<String> list(String... names) {
		List<String> l = new ArrayList<String>();
		for (String n : names) {
			l.add(n);
		}
		return l;
	}
}
