/*
 * Follows logout from the user info screen to the pre-login screen. Setup plants state that logout
 * must remove: a file in external content storage, a cookie for the server and the backend's
 * device record. Confirming sets off a chain the test drives by hand. The learning-site screen is
 * started for a result and its page finish is fired, then its result is handed back. The
 * ClearService it leads to is built and started manually, because Robolectric does not run started
 * services.
 */
package com.bralavo.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.config.AppSetting;

import app.bralavo.service.ClearService;
import bralavo.ui.activity.ActivityPreLogin;
import bralavo.ui.activity.ActivityUserInfo;
import kotg.bralavo.database.LocalDatabaseHelper;
import kotg.bralavo.ui.activity.moodle.Moodle2CordovaActivity;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	/**
	 * Job 29: log out asks first; confirming clears the learning site's data, tells the server the
	 * device is wiped, stops the services, drops the database, the account, cookies and downloaded content,
	 * closes every screen and opens the pre-login screen.
	 */
	@Test
	public void logoutWipesAndReturnsToPreLogin() throws Exception {
		// With storage mounted, getExternalFilesDir returns a directory the test file can be
		// created in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity home = AppDriver.signIn("ann@school.test");
		final Backend backend = AppDriver.servers().backend;
		File downloaded = new File(home.getExternalFilesDir("kotg/content"), "page.html");
		assertTrue(downloaded.createNewFile());
		CookieManager.getInstance().setCookie(AppDriver.servers().baseUrl(), "auth-token=t1");
		AppDriver.click(home, R.id.rdo_me);
		AppDriver.click(home, R.id.lay_me_header);
		final ActivityUserInfo info = AppDriver.next(ActivityUserInfo.class);

		// Recorded so the cancelled dialog can be shown to start nothing: the same entry must
		// still be at the head afterwards.
		ShadowActivity.IntentForResult lastStarted = shadowOf(info).peekNextStartedActivityForResult();
		AppDriver.click(info, R.id.txt_logout);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(info.getString(R.string.notice_confirm_logout), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertSame(lastStarted, shadowOf(info).peekNextStartedActivityForResult());

		AppDriver.click(info, R.id.txt_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent asked = shadowOf(info).peekNextStartedActivityForResult().intent;
		assertEquals("log_out", asked.getStringExtra("action"));
		Moodle2CordovaActivity moodle = AppDriver.next(Moodle2CordovaActivity.class);
		WebView page = (WebView) ((ViewGroup) moodle.findViewById(android.R.id.content)).getChildAt(0);
		// Firing onPageFinished by hand with the last loaded URL makes the screen load its delete
		// script, after which it finishes.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals("javascript:ydn.db.deleteDatabase(\"MoodleMobile\")", shadowOf(page).getLastLoadedUrl());
		assertTrue(moodle.isFinishing());
		shadowOf(info).receiveResult(asked, shadowOf(moodle).getResultCode(), shadowOf(moodle).getResultIntent());

		Intent clear = null;
		// Other started services are skipped until the ClearService intent is reached.
		while (clear == null || !clear.getComponent().getClassName().equals(ClearService.class.getName())) {
			clear = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		// Created and given one start command, with flags 0 and start id 1.
		Robolectric.buildService(ClearService.class, clear).create().startCommand(0, 1);
		// The pre-login screen is started when the clearing ends, so its start intent marks the
		// work as done.
		AppDriver.waitFor("pre-login screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return next != null && next.getComponent().getClassName().equals(ActivityPreLogin.class.getName());
			}
		});
		assertTrue(info.isFinishing());
		assertTrue(home.isFinishing());
		// The backend's device record is read under the backend's lock.
		synchronized (backend) {
			assertTrue(backend.devicesOf("ann@school.test").get(0).wiped);
		}
		// The stored auth token is an empty string after logout, not null.
		assertEquals("", AppSetting.getAuthToken());
		assertNull(LocalDatabaseHelper.database);
		assertFalse(downloaded.exists());
		assertNull(CookieManager.getInstance().getCookie(AppDriver.servers().baseUrl()));
		Set<String> stopped = new HashSet<String>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			stopped.add(intent.getComponent().getShortClassName());
		}
		// Each listed service must be among those stopped; the message shows which ones did stop.
		for (String service : new String[] { "InitDataService", "UploadService", "DownloadService", "PushService",
				"NetworkMonitorService", "CheckWipeTimerService" }) {
			assertTrue(service + " stopped " + stopped, stopped.contains("app.bralavo.service." + service));
		}
		AppDriver.next(ActivityPreLogin.class);
	}
}
