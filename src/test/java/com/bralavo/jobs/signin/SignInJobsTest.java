/*
 * Covers the sign-in paths from the launcher's e-mail form. A company e-mail is routed to a web
 * sign-in page whose cookies yield tokens. Any other e-mail goes to a password screen with local
 * and server refusals and a register path. A stored session is resumed at launch. The fake servers
 * come from AppDriver.servers(). Company routing needs fixedHosts.mapEmail, and accounts need
 * backend.createAccount, before the form is used. Results are checked against the backend's tokens
 * and accounts and against what AppSetting stored. Asynchronous answers are awaited through
 * AppDriver.waitFor polls, because toasts and screens from server replies arrive later.
 */
package com.bralavo.jobs.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.util.PrefsStore;

import app.bralavo.service.CheckWipeTimerService;
import com.bralavo.ui.activity.HomeActivity;

import bralavo.ui.activity.ActivityCCILogin;
import bralavo.ui.activity.ActivityRegister;
import bralavo.ui.activity.ActivitySplash;
import bralavo.ui.activity.KotgMainActivity;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.database.DatabaseHelper;
import server.ReplacementServers;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

	/**
	 * The web sign-in page mapped for the company domain; the app adds the e-mail to its query, as
	 * traced at the loaded-URL check below.
	 */
	private static final String PAGE = "https://www.company.example/idb/login?client=mobile";

	/** The app's preference store outlives a test's application: start each test signed out. */
	@Before
	public void signedOut() {
		PrefsStore.clearAll();
	}

	/** Job 1: the e-mail is checked; a company account goes to the web sign-in, any other to the password one. */
	@Test
	public void emailRoutesToTheRightSignIn() {
		ReplacementServers servers = AppDriver.servers();
		// Maps e-mails ending in "@corp.test" to the replacement base URL and this sign-in page.
		servers.fixedHosts.mapEmail("@corp.test", servers.baseUrl(), PAGE);
		Activity preLogin = openEmailForm();

		AppDriver.type(preLogin, R.id.editUsername, "ann@school");
		AppDriver.click(preLogin, R.id.btnContinue);
		// The malformed address is refused locally with a toast, and no screen is started.
		assertEquals(preLogin.getString(R.string.toast_email_invalidate), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		AppDriver.type(preLogin, R.id.editUsername, "bob@corp.test");
		AppDriver.click(preLogin, R.id.btnContinue);
		ActivityCCILogin login = AppDriver.next(ActivityCCILogin.class);
		assertEquals("https://www.company.example/idb/login?email=bob@corp.test&client=mobile",
				shadowOf((WebView) login.findViewById(R.id.webView)).getLastLoadedUrl());
		// Company routing also stores the mapped base URL and sets the company-server flag.
		assertEquals(servers.baseUrl(), AppSetting.getBaseUrl());
		assertTrue(AppSetting.isCkServer());
		AppDriver.click(login, R.id.btnBack);
		assertTrue(login.isFinishing());
		// Hands a cancelled result back to the e-mail form, so it is ready for the next address as
		// after a real back press.
		shadowOf(preLogin).receiveResult(new Intent(preLogin, ActivityCCILogin.class), Activity.RESULT_CANCELED, null);

		AppDriver.type(preLogin, R.id.editUsername, "ann@school.test");
		AppDriver.click(preLogin, R.id.btnContinue);
		ActivitySplash splash = AppDriver.next(ActivitySplash.class);
		assertEquals("ann@school.test", AppDriver.text(splash, R.id.editUsername));
		// A non-company address clears the company-server flag set by the previous attempt.
		assertFalse(AppSetting.isCkServer());
	}

	/** Job 2: a company account signs in on the web page; its cookies give the tokens, then the company home. */
	@Test
	public void companyWebSignInOpensHome() throws Exception {
		ReplacementServers servers = AppDriver.servers();
		servers.backend.createAccount("bob@corp.test", "bob", AppDriver.PASSWORD);
		servers.fixedHosts.mapEmail("@corp.test", servers.baseUrl(), PAGE);
		Activity preLogin = openEmailForm();
		AppDriver.type(preLogin, R.id.editUsername, "bob@corp.test");
		AppDriver.click(preLogin, R.id.btnContinue);
		ActivityCCILogin login = AppDriver.next(ActivityCCILogin.class);
		WebView page = (WebView) login.findViewById(R.id.webView);
		String url = shadowOf(page).getLastLoadedUrl();

		// the user signs in on the page: the server's answer sets the cookies, then the page moves on
		for (String cookie : signInOnPage("bob@corp.test", AppDriver.PASSWORD))
			CookieManager.getInstance().setCookie(url, cookie);
		// The shadow web view does not navigate, so the test calls onPageStarted itself after the
		// cookies are set; the app reads them at that point.
		shadowOf(page).getWebViewClient().onPageStarted(page, url, null);

		AppDriver.next(HomeActivity.class);
		assertTrue(login.isFinishing());
		// The auth token stored on the device must be one the backend issued to this account, and
		// the account id must match.
		assertTrue(servers.backend.tokensOf("bob@corp.test").contains(AppSetting.getAuthToken()));
		assertEquals(servers.backend.account("bob@corp.test").id, AppSetting.getAccountId());
	}

	/** Job 3: a short password is refused before sending; a wrong password and an unknown client get their toasts. */
	@Test
	public void passwordSignInRefusals() {
		ReplacementServers servers = AppDriver.servers();
		servers.backend.createAccount("cid@school.test", "cid", AppDriver.PASSWORD);
		ActivitySplash splash = openPasswordScreen("cid@school.test");

		AppDriver.type(splash, R.id.editPassword, "abc");
		AppDriver.click(splash, R.id.btnLogin);
		// A three-letter password is refused before any request is sent, so the toast is there at
		// once and needs no wait.
		assertEquals(splash.getString(R.string.toast_password_too_short), ShadowToast.getTextOfLatestToast());

		AppDriver.type(splash, R.id.editPassword, "wrong-password");
		AppDriver.click(splash, R.id.btnLogin);
		// The wrong-password answer comes back from the server later, so the toast is polled for.
		waitForToast(splash.getString(R.string.toast_username_password_error));
		// After a failed attempt the login button is enabled again.
		assertTrue(splash.findViewById(R.id.btnLogin).isEnabled());

		// Changes the client credentials the backend accepts, so the app's own client is rejected.
		// The finally block restores them even when the wait fails.
		servers.backend.setClientCredentials("another-app:secret");
		try {
			AppDriver.type(splash, R.id.editPassword, AppDriver.PASSWORD);
			AppDriver.click(splash, R.id.btnLogin);
			waitForToast(splash.getString(R.string.toast_invalidate_appid));
		} finally {
			servers.backend.setClientCredentials(null);
		}
		// None of the three attempts issued a token, and the stored token is still empty.
		assertTrue(servers.backend.tokensOf("cid@school.test").isEmpty());
		assertEquals("", AppSetting.getAuthToken());
	}

	/** Job 4: register from the password screen; short names and a taken e-mail are refused, then home. */
	@Test
	public void registerOpensHome() {
		ReplacementServers servers = AppDriver.servers();
		servers.backend.createAccount("taken@school.test", "taken", AppDriver.PASSWORD);
		ActivitySplash splash = openPasswordScreen("dan@school.test");
		AppDriver.click(splash, R.id.btnRegister);
		ActivityRegister register = AppDriver.next(ActivityRegister.class);

		AppDriver.type(register, R.id.editEmail, "taken@school.test");
		AppDriver.type(register, R.id.editFirstName, "D");
		AppDriver.type(register, R.id.editLastName, "Lee");
		AppDriver.type(register, R.id.editPassword, AppDriver.PASSWORD);
		AppDriver.click(register, R.id.btnSignUp);
		// The one-letter first name is refused locally even though the taken e-mail is still
		// entered, so the name check runs before any server call.
		assertEquals(register.getString(R.string.toast_nickname_too_short), ShadowToast.getTextOfLatestToast());

		AppDriver.type(register, R.id.editFirstName, "Dan");
		AppDriver.click(register, R.id.btnSignUp);
		// With a valid name, the server answers that the e-mail already exists.
		waitForToast(register.getString(R.string.toast_email_exist));

		AppDriver.type(register, R.id.editEmail, "dan@school.test");
		AppDriver.click(register, R.id.btnSignUp);
		AppDriver.next(KotgMainActivity.class);
		assertTrue(register.isFinishing());
		// The server keeps first and last name joined with a space, "Dan" + " " + "Lee".
		assertEquals("Dan Lee", servers.backend.account("dan@school.test").name);
		assertEquals(servers.backend.tokensOf("dan@school.test").get(0), AppSetting.getAuthToken());
	}

	/**
	 * Job 5: with a stored token the launcher restores the backup database and goes home, which
	 * starts the background services; the wipe timer asks the wipe check at intervals.
	 */
	@Test
	public void storedSessionResumesAtLaunch() {
		AppDriver.signIn("eve@school.test");
		Application app = RuntimeEnvironment.getApplication();
		// Writes a tag row through DatabaseHelper; the launch below must bring it back into the
		// app's data.
		SQLiteDatabase backup = new DatabaseHelper(app).getWritableDatabase();
		backup.execSQL("insert into Tags (tagId, tagLabel, tagImmutable, tagLocalId, tagLocalDeleted) values (?, ?, 0, ?, 0)",
				new Object[] { "T1", "kept", "T1" });
		backup.close();
		// Drains services started by sign-in, so the list gathered after launch holds only starts
		// caused by the launch.
		while (shadowOf(app).getNextStartedService() != null) {
		}

		Activity preLogin = AppDriver.launch();
		AppDriver.next(KotgMainActivity.class);
		// With a stored token, the launcher goes home without showing the e-mail form.
		assertTrue(preLogin.findViewById(R.id.layoutContainer).getVisibility() != View.VISIBLE);
		assertEquals("kept", BralaVoDbUtil.getTagById("T1").label);
		// The restore leaves no bralavo.db3 file at the database path.
		assertFalse(app.getDatabasePath("bralavo.db3").exists());
		List<String> started = new ArrayList<String>();
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null)
			started.add(service.getComponent().getClassName());
		// Order does not matter and other services may also appear; on failure the message prints
		// what was started.
		assertTrue(started.toString(), started.containsAll(java.util.Arrays.asList("app.bralavo.service.CheckWipeTimerService",
				"app.bralavo.service.InitDataService", "app.bralavo.service.PushService",
				"app.bralavo.service.NetworkMonitorService", "bralavo.drive.box.cmd.BoxContentRefreshTokenService")));

		// The timer service is started by hand, since shadowed services do not run themselves.
		Robolectric.buildService(CheckWipeTimerService.class).create().startCommand(0, 1);
		// Running the main looper once gives the first wipe-check start right away.
		ShadowLooper.idleMainLooper();
		assertEquals("app.bralavo.service.CheckWipedService", shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Advancing the looper clock five minutes gives another wipe-check start, so the timer
		// repeats within that span.
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		assertEquals("app.bralavo.service.CheckWipedService", shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private static Activity openEmailForm() {
		final Activity preLogin = AppDriver.launch();
		// The launcher shows the e-mail form only after its own startup work, so the form's
		// visibility is polled.
		AppDriver.waitFor("e-mail form", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return preLogin.findViewById(R.id.layoutContainer).getVisibility() == View.VISIBLE;
			}
		});
		return preLogin;
	}

	/** From the launcher to the password screen of an e-mail, once the server list has come. */
	private static ActivitySplash openPasswordScreen(String email) {
		Activity preLogin = openEmailForm();
		AppDriver.type(preLogin, R.id.editUsername, email);
		AppDriver.click(preLogin, R.id.btnContinue);
		final ActivitySplash splash = AppDriver.next(ActivitySplash.class);
		// The password screen is usable only once the server list has set a base URL and the login
		// button is enabled.
		AppDriver.waitFor("server list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppSetting.getBaseUrl().length() > 0 && splash.findViewById(R.id.btnLogin).isEnabled();
			}
		});
		return splash;
	}

	private static void waitForToast(final String text) {
		// The failure message includes the latest toast at the time of the call, not the one seen
		// when the wait gives up.
		AppDriver.waitFor("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Posts the sign-in form of the company page, as the web view would; returns its Set-Cookie values. */
	private static List<String> signInOnPage(String email, String password) throws Exception {
		// Sends the page's form as a URL-encoded POST with the e-mail and password. It requires a
		// 200 answer and returns the values of the first header named Set-Cookie in any letter
		// case. It throws if there is none.
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.company.example/idb/login").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(("email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		out.close();
		assertEquals(200, c.getResponseCode());
		for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet())
			if ("Set-Cookie".equalsIgnoreCase(e.getKey()))
				return e.getValue();
		throw new AssertionError("no cookies");
	}
}
