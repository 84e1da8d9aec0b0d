/*
 * Opens About from the Me tab, checks its version text, then taps each of the three legal links.
 * assertPage reads the url extra of the started intent and moves to the web screen. It then checks
 * that screen's title and the URL its WebView last loaded, so the extra and the loaded page must
 * agree. The last page is kept to check its wide viewport setting and its back button.
 */
package com.bralavo.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bralavo.AppDriver;
import com.bralavo.R;

import bralavo.ui.activity.ActivityAbout;
import bralavo.ui.activity.ActivityWeb;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/** Job 32: About shows the version; each legal link opens its page in the web screen. */
	@Test
	public void aboutShowsVersionAndLegalPages() {
		Activity home = AppDriver.signIn("ann@school.test");
		AppDriver.click(home, R.id.rdo_me);
		AppDriver.click(home, R.id.txt_me_about);
		ActivityAbout about = AppDriver.next(ActivityAbout.class);
		assertEquals("Version 1.0", AppDriver.text(about, R.id.txt_version));

		assertPage(about, R.id.txt_terms_conditions, "http://www.vendor.example/web/mobile/terms.html",
				R.string.title_text_terms_conditions);
		assertPage(about, R.id.txt_privacy_policy, "http://www.vendor.example/web/mobile/privacy.html",
				R.string.title_text_privacy_policy);
		ActivityWeb eula = assertPage(about, R.id.txt_end_user_license_agreement,
				"http://www.vendor.example/c/en/us/td/docs/general/warranty/English/EU1KEN_.html",
				R.string.title_text_end_user_license_agreement);
		WebView page = (WebView) eula.findViewById(R.id.webView);
		assertTrue(page.getSettings().getUseWideViewPort());
		AppDriver.click(eula, R.id.btnBack);
		assertTrue(eula.isFinishing());

		// Once the web screen is closed, About's own back button finishes About.
		AppDriver.click(about, R.id.btn_back);
		assertTrue(about.isFinishing());
	}

	/** Taps a legal link and opens the web screen it starts: its title and loaded page. */
	private static ActivityWeb assertPage(Activity about, int link, String url, int title) {
		AppDriver.click(about, link);
		// peek reads the started intent without taking it off the queue.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(url, started.getStringExtra("url"));
		ActivityWeb web = AppDriver.next(ActivityWeb.class);
		assertEquals(about.getString(title), AppDriver.text(web, R.id.textTitle));
		// The shadow records the last URL given to the WebView, proving the screen loaded the
		// address it was passed.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		return web;
	}
}
