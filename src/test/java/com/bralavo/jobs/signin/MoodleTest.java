package com.bralavo.jobs.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.util.PrefsStore;

import kotg.bralavo.ui.activity.moodle.Moodle2CordovaActivity;
import server.ReplacementServers;

/** Job 35: "My learning" opens the learning site's page, which is signed in with the stored tenant and token. */
@RunWith(RobolectricTestRunner.class)
public class MoodleTest {

	/** The app's preference store outlives a test's application: start each test signed out. */
	@Before
	public void signedOut() {
		PrefsStore.clearAll();
	}

	@Test
	public void myLearningSignsInToTheSite() {
		ReplacementServers servers = AppDriver.servers();
		servers.backend.createAccount("max@school.test", "max", AppDriver.PASSWORD);
		String site = servers.baseUrl() + "/moodle";
		servers.backend.setTenant("max@school.test", site + "?lang=en");
		final Activity home = AppDriver.signIn("max@school.test");

		// the password sign-in also asked the site for a token, which home keeps for "My learning"
		String token = AppSetting.getMoodleToken();
		assertEquals(servers.backend.account("max@school.test").id, servers.backend.moodleTokens.get(token));
		assertTrue(home.findViewById(R.id.txt_moodle).isEnabled());
		AppDriver.click(home, R.id.txt_moodle);
		Moodle2CordovaActivity moodle = AppDriver.next(Moodle2CordovaActivity.class);
		WebView page = webView(moodle);
		assertEquals(servers.baseUrl() + "/moodle/mobile/index.html", shadowOf(page).getLastLoadedUrl());

		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("javascript:autoLogin(" + JSONObject.quote(site) + "," + JSONObject.quote(token) + ")",
				shadowOf(page).getLastLoadedUrl());

		// the Me tab opens the same screen
		AppDriver.click(home, R.id.rdo_me);
		AppDriver.waitFor("Me tab", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View me = home.findViewById(R.id.txt_me_moodle);
				return me != null && me.isShown();
			}
		});
		AppDriver.click(home, R.id.txt_me_moodle);
		AppDriver.next(Moodle2CordovaActivity.class);

		// signing out of the site deletes the page's database and closes the screen
		Intent logOut = new Intent(home, Moodle2CordovaActivity.class).putExtra("action", "log_out");
		Moodle2CordovaActivity leaving = Robolectric.buildActivity(Moodle2CordovaActivity.class, logOut).setup().get();
		WebView leavingPage = webView(leaving);
		shadowOf(leavingPage).getWebViewClient().onPageFinished(leavingPage, shadowOf(leavingPage).getLastLoadedUrl());
		assertEquals("javascript:ydn.db.deleteDatabase(\"MoodleMobile\")", shadowOf(leavingPage).getLastLoadedUrl());
		assertTrue(leaving.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(leaving).getResultCode());
	}

	private static WebView webView(Activity activity) {
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
