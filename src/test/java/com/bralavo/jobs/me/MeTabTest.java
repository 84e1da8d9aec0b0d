/*
 * Walks every entry of the Me tab and checks the screen each one starts, then toggles the
 * Wi-Fi-only download box three times. Each assertOpens call consumes one started intent, so the
 * queue is emptied first and the entries are checked in order. Turning the box off asks first, and
 * only the positive button changes the setting. Turning it on applies at once without a dialog.
 */
package com.bralavo.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.config.AppSetting;

import bralavo.ui.activity.ActivityAbout;
import bralavo.ui.activity.ActivityCommentList;
import bralavo.ui.activity.ActivityDriveFolderList;
import bralavo.ui.activity.ActivitySelectLanguage;
import bralavo.ui.activity.ActivityTagManager;
import bralavo.ui.activity.ActivityUserInfo;
import bralavo.ui.activity.KotgDocumentListFragmentActivity;
import bralavo.ui.activity.KotgSharedTagListActivity;
import kotg.bralavo.ui.activity.moodle.Moodle2CordovaActivity;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	/**
	 * The Me tab opens every screen it names (job 28-32 entries); job 31: the Wi-Fi-only switch (on after
	 * sign-in) asks before turning off and turns on at once, and the size limit is the server's.
	 */
	@Test
	public void meTabEntriesAndWifiOnlyDownloads() {
		Activity home = AppDriver.signIn("ann@school.test");
		AppDriver.click(home, R.id.rdo_me);
		assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_me).isVisible());
		assertEquals("ann@school.test", AppDriver.text(home, R.id.txt_my_email));
		// Sign-in and the tab switch leave started intents queued; clearing them lets the first
		// assertOpens see the header's screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		assertOpens(home, R.id.lay_me_header, ActivityUserInfo.class);
		assertOpens(home, R.id.txt_me_notification, ActivityCommentList.class);
		// One list screen serves favorites and shared, chosen by the fragment extra: 0 for
		// favorites, 1 for shared. A result of -1 would mean the extra is missing.
		assertEquals(0, assertOpens(home, R.id.txt_me_favorite, KotgDocumentListFragmentActivity.class).getIntExtra("fragment", -1));
		assertEquals(1, assertOpens(home, R.id.txt_me_shared, KotgDocumentListFragmentActivity.class).getIntExtra("fragment", -1));
		assertOpens(home, R.id.txt_me_tag_shared, KotgSharedTagListActivity.class);
		assertOpens(home, R.id.txt_me_tags, ActivityTagManager.class);
		// The drive folder list must be started with a drive extra.
		assertNotNull(assertOpens(home, R.id.txt_me_box_data, ActivityDriveFolderList.class).getExtras().get("drive"));
		assertOpens(home, R.id.txt_me_moodle, Moodle2CordovaActivity.class);
		assertOpens(home, R.id.txt_me_language, ActivitySelectLanguage.class);
		assertOpens(home, R.id.txt_me_about, ActivityAbout.class);

		// Wi-Fi only downloads, with the limit the chosen server gave (KB)
		assertEquals(1024L * 1024, AppSetting.getWifiDownloadLimit());
		CheckBox wifi = (CheckBox) home.findViewById(R.id.chk_download_on_wifi);
		assertTrue(wifi.isChecked());
		AppDriver.click(home, R.id.chk_download_on_wifi);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.notice_cancel_wifi_download), shadowOf(ask).getMessage().toString());
		// Cancel keeps both the box and the stored setting on.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(wifi.isChecked());
		assertTrue(AppSetting.isDownloadUnderWifi());

		AppDriver.click(home, R.id.chk_download_on_wifi);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(wifi.isChecked());
		assertFalse(AppSetting.isDownloadUnderWifi());

		// Clears the recorded dialogs so a null latest dialog proves that turning the box on shows
		// none.
		ShadowAlertDialog.reset();
		AppDriver.click(home, R.id.chk_download_on_wifi);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(wifi.isChecked());
		assertTrue(AppSetting.isDownloadUnderWifi());
	}

	private static Intent assertOpens(Activity home, int entry, Class<? extends Activity> screen) {
		AppDriver.click(home, entry);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The failure message names the tapped view by its resource entry name.
		assertNotNull("entry " + home.getResources().getResourceEntryName(entry) + " opened nothing", started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}
}
