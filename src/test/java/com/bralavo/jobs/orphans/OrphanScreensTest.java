/*
 * Opens by intent each screen that no code path in the app starts. Each test first clears the
 * preference store and signs in. The open helper builds and sets up a screen, lets pending work
 * settle, and drains any activities started meanwhile. After that, every later started-activity
 * check sees only starts caused by the clicks that follow. Each check is a click, a title, the
 * visibility or enabled state of a view, a result intent, or a URL the web view loaded.
 */
package com.bralavo.jobs.orphans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.util.PrefsStore;

import bralavo.ui.activity.ActivityAddGroup;
import bralavo.ui.activity.ActivityContact;
import bralavo.ui.activity.ActivityHelp;
import bralavo.ui.activity.ActivityNotificationSwitcher;
import bralavo.ui.activity.ActivitySettings;
import bralavo.ui.activity.ActivitySupport;
import bralavo.ui.activity.ActivityUserHome;
import kotg.bralavo.activity.fragment.FragmentActivityMain;
import kotg.bralavo.ui.activity.moodle.MoodleCordovaActivity;
import kotg.bralavo.ui.activity.moodle.MoodleLoginActivity;

/** Screens nothing in the app starts: reachable by intent, each opens with its layout and its buttons work. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {

	/** The app's preference store outlives a test's application: start each test signed out. */
	@Before
	public void signedOut() {
		PrefsStore.clearAll();
	}

	/** The legacy dashboard, opened by intent after sign-in, leads to the sliding-menu list and to settings. */
	@Test
	public void dashboardOpensListAndSettings() {
		AppDriver.signIn("cat@school.test");
		Activity home = open(ActivityUserHome.class);

		AppDriver.click(home, R.id.btnCollection);
		FragmentActivityMain list = AppDriver.next(FragmentActivityMain.class);
		// The collection button opens the list screen on the favourites title with its capture
		// control shown.
		assertEquals(home.getString(R.string.system_tag_my_favorite), AppDriver.text(list, R.id.textTitle));
		assertEquals(View.VISIBLE, list.findViewById(R.id.imageCaptureURL).getVisibility());
		// Switching tabs on the same list screen changes the title and shows the new-note control
		// instead.
		AppDriver.click(list, R.id.btnNotes);
		assertEquals(home.getString(R.string.system_tag_note), AppDriver.text(list, R.id.textTitle));
		assertEquals(View.VISIBLE, list.findViewById(R.id.imageNewNote).getVisibility());
		list.onBackPressed();
		assertTrue(list.isFinishing());
		// On back, the result names the tag last shown, "note" after switching to notes.
		assertEquals("note", shadowOf(list).getResultIntent().getStringExtra("highLightTagId"));

		AppDriver.click(home, R.id.textMylearing);
		AppDriver.next(MoodleCordovaActivity.class);

		AppDriver.click(home, R.id.btnSettings);
		ActivitySettings settings = AppDriver.next(ActivitySettings.class);
		assertEquals("cat", AppDriver.text(settings, R.id.textUsername));
		AppDriver.click(settings, R.id.textHelp);
		ActivitySupport support = AppDriver.next(ActivitySupport.class);
		// The help entry loads a fixed support address into the support screen's web view.
		assertEquals("https://support.example/misc/support/1.0/",
				shadowOf((WebView) support.findViewById(R.id.webView)).getLastLoadedUrl());
		AppDriver.click(support, R.id.btnBack);
		assertTrue(support.isFinishing());
		AppDriver.click(settings, R.id.textContact);
		AppDriver.next(ActivityContact.class);
		AppDriver.click(settings, R.id.btnBack);
		assertTrue(settings.isFinishing());
	}

	/** The other orphans open by intent with their layouts. */
	@Test
	public void otherOrphansOpen() {
		AppDriver.signIn("dot@school.test");
		Activity help = open(ActivityHelp.class);
		AppDriver.click(help, R.id.btnBack);
		assertTrue(help.isFinishing());
		// The notification switcher stays open after setup.
		assertFalse(open(ActivityNotificationSwitcher.class).isFinishing());
		Activity addGroup = open(ActivityAddGroup.class);
		// Save starts disabled and becomes enabled only once a group name is typed.
		assertFalse(addGroup.findViewById(R.id.btnSave).isEnabled());
		AppDriver.type(addGroup, R.id.editGroupName, "Friends");
		assertTrue(addGroup.findViewById(R.id.btnSave).isEnabled());
		Activity about = open(com.bralavo.ui.activity.AboutActivity.class);
		assertTrue(AppDriver.text(about, R.id.textViewVersion).length() > 0);
		AppDriver.click(about, R.id.textViewSendLog);
		// The About screen also wraps its send intent in a chooser, so the mail is read from
		// EXTRA_INTENT.
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// This screen attaches appLog.log, not the file name used by the Me item's About screen.
		assertEquals(Uri.fromFile(new File(about.getExternalFilesDir(null), "appLog.log")), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(open(MoodleLoginActivity.class).findViewById(R.id.btnLogin).isEnabled());
	}

	/**
	 * Builds and sets up the screen, then gives pending work 200 through AppDriver.settle.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
		AppDriver.settle(200);
		// Empty loop body: it only drains every start recorded so far.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return activity;
	}
}
