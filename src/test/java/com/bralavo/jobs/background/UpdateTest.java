/*
 * Drives the app's update check through the latest version the replacement fixed hosts report. The
 * test first reports the installed version and expects no dialog after sign-in. It then publishes
 * a 300000-byte package as backend content, reports version 2 while version 1 is still allowed,
 * and reopens the app, expecting an optional offer. It then reports that version 1 is no longer
 * supported and expects install or exit. Pressing Install runs with the backend's lock held, and a
 * SecurityManager catches System.exit to learn that the app handed the package to the installer.
 */
package com.bralavo.jobs.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.bralavo.AppDriver;
import com.bralavo.R;

import bralavo.ui.activity.KotgMainActivity;
import server.Backend;
import server.ReplacementServers;

/** Job 40: a newer version on the server is offered at start; a forced one leaves install or exit; install downloads and hands the package on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void deviceState() {
		// Storage is reported mounted before the app starts; the downloaded package is later read
		// back from the path in the installer intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void newerVersionIsOfferedAndInstalled() throws Exception {
		ReplacementServers servers = AppDriver.servers();
		// The reported latest version equals the installed one, so sign-in must bring up no update
		// dialog.
		servers.fixedHosts.setLatestVersion(1, 0, "1.0", "", servers.baseUrl() + "/content/update-test-none", null, "Same version");
		Activity home = AppDriver.signIn("uma.update@school.test");
		// A second of looper and worker time gives an update check started at home the chance to
		// show a dialog before its absence is asserted.
		AppDriver.settle(1000);
		assertFalse("no dialog for the installed version", ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Version 2 is out; the installed one (1) may still be used.
		byte[] apk = new byte[300000];
		// Byte i holds i mod 256, so the saved package can be compared byte for byte with a known
		// pattern.
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) i;
		Backend.Content content = new Backend.Content();
		content.id = "update-test-apk";
		content.type = "application/vnd.android.package-archive";
		content.bytes = apk;
		// contents is shared with the server threads, hence the lock around the write.
		synchronized (servers.backend) {
			servers.backend.contents.put(content.id, content);
		}
		servers.fixedHosts.setLatestVersion(2, 1, "2.0", "", servers.baseUrl() + "/content/update-test-apk", "新版本", "Faster sync");
		// Reopening makes home check again against the newly reported version.
		home = reopen();
		AlertDialog offer = waitForDialog();
		assertEquals("Faster sync", String.valueOf(shadowOf(offer).getMessage()));
		assertEquals(string(R.string.update_download_and_install), offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(string(R.string.update_later), offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The offer cannot be dismissed by Back or an outside touch; only its buttons close it.
		assertFalse(shadowOf(offer).isCancelable());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(offer.isShowing());

		// Version 1 is no longer supported: install or exit.
		servers.fixedHosts.setLatestVersion(2, 2, "2.0", "", servers.baseUrl() + "/content/update-test-apk", "新版本", "Faster sync");
		home = reopen();
		AlertDialog forced = waitForDialog();
		assertEquals(string(R.string.update_exit), forced.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// Starts at -1, so the wait for 0 holds only after the app calls System.exit(0).
		final int[] exitStatus = { -1 };
		try {
			// checkPermission allows everything so that installing this manager blocks nothing
			// else; checkExit records the status and throws, so the JVM keeps running.
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkExit(int status) {
					exitStatus[0] = status;
					throw new SecurityException("the test stands in for the process end");
				}
			});
		} catch (UnsupportedOperationException e) {
			// Newer JVMs refuse setSecurityManager unless it is enabled, and then the test is
			// skipped rather than failed.
			Assume.assumeNoException("System.exit can't be intercepted on this JVM", e);
		}
		try {
			synchronized (servers.backend) {
				// The package download waits on the server while the user hides its dialog.
				forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				ShadowLooper.idleMainLooper();
				// Install is expected to bring up a progress dialog; its positive button must
				// close it while notification 1001 reports the download.
				ProgressDialog progress = (ProgressDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
				assertTrue(progress.isShowing());
				progress.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				ShadowLooper.idleMainLooper();
				assertFalse(progress.isShowing());
				Notification downloading = notification(1001);
				// Checked while the server is still blocked, so the download notification is seen
				// before the download can finish.
				assertEquals(string(R.string.update_downloading), downloading.extras.getString(Notification.EXTRA_TITLE));
			}
			final Activity screen = home;
			// Exit status 0 is taken as the sign that the installer was started; the install
			// intent is read only after it.
			AppDriver.waitFor("the installer", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return exitStatus[0] == 0;
				}
			});
			// The install intent must carry the package MIME type and point at a file whose bytes
			// equal the served package.
			Intent install = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
			// The download notification must be gone once the package has been handed on.
			assertEquals(null, notification(1001));
		} finally {
			// Restored in finally, so a failed assertion does not leave System.exit blocked for
			// later tests.
			System.setSecurityManager(null);
		}
	}

	/** The user opens the app again: the launcher goes straight to home, which checks for an update. */
	private static Activity reopen() {
		// The launcher's next screen is taken to be home; next fails after 20 seconds if home
		// never starts.
		AppDriver.launch();
		return AppDriver.next(KotgMainActivity.class);
	}

	private static AlertDialog waitForDialog() {
		final AlertDialog[] found = new AlertDialog[1];
		AppDriver.waitFor("the update dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls the newest alert dialog and accepts it only when it is showing with the
				// install button, so another dialog does not end the wait.
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				found[0] = d;
				return d != null && d.isShowing() && d.getButton(AlertDialog.BUTTON_POSITIVE) != null
						&& string(R.string.update_download_and_install).equals(d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			}
		});
		return found[0];
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Returns null when no notification with that id is active, which the final check of the
	 * install test relies on.
	 */
	private static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}
}
