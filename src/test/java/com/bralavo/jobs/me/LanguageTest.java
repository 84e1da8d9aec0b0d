/*
 * Runs the language picker twice from the Me tab: once backed out, once with Japanese chosen.
 * Robolectric does not carry results between activities. Each time, the request intent is kept,
 * and the picker's result code and intent are passed back to home by receiveResult. A confirmed
 * choice changes the configuration locale and starts home again; its labels and the reopened
 * picker then follow the new language.
 */
package com.bralavo.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.bralavo.AppDriver;
import com.bralavo.R;

import bralavo.ui.activity.ActivitySelectLanguage;
import bralavo.ui.activity.KotgMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	/** Job 30: Back leaves the language as it is; a choice sets the locale and restarts home. */
	@Test
	public void chosenLanguageRestartsHome() {
		Activity home = AppDriver.signIn("ann@school.test");
		AppDriver.click(home, R.id.rdo_me);

		AppDriver.click(home, R.id.txt_me_language);
		// Taken before moving on so the result can later be matched to this request.
		Intent asked = shadowOf(home).peekNextStartedActivityForResult().intent;
		ActivitySelectLanguage language = AppDriver.next(ActivitySelectLanguage.class);
		AppDriver.click(language, R.id.btnBack);
		assertTrue(language.isFinishing());
		shadowOf(home).receiveResult(asked, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());
		// The locale starts as US, and Back leaves it unchanged.
		assertEquals(Locale.US, home.getResources().getConfiguration().locale);

		AppDriver.click(home, R.id.txt_me_language);
		asked = shadowOf(home).peekNextStartedActivityForResult().intent;
		language = AppDriver.next(ActivitySelectLanguage.class);
		language.findViewById(R.id.radioLanguageJp).performClick();
		assertTrue(((RadioButton) language.findViewById(R.id.radioLanguageJp)).isChecked());
		AppDriver.click(language, R.id.btnSelectOK);
		assertTrue(language.isFinishing());
		shadowOf(home).receiveResult(asked, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());

		assertEquals(Locale.JAPAN, home.getResources().getConfiguration().locale);
		KotgMainActivity restarted = AppDriver.next(KotgMainActivity.class);
		assertEquals("action_restart_user_home", restarted.getIntent().getAction());
		// The restart intent must carry FLAG_ACTIVITY_CLEAR_TOP, tested with a bitwise and against
		// its flags.
		assertTrue((restarted.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(Locale.JAPAN, restarted.getResources().getConfiguration().locale);
		// The Me tab label of the restarted screen must come from the Japanese resources.
		assertEquals("shown in Japanese", "自分", AppDriver.text(restarted, R.id.rdo_me));

		// the picker opened again shows the language in use
		AppDriver.click(restarted, R.id.rdo_me);
		AppDriver.click(restarted, R.id.txt_me_language);
		language = AppDriver.next(ActivitySelectLanguage.class);
		assertTrue(((RadioButton) language.findViewById(R.id.radioLanguageJp)).isChecked());
	}
}
