/*
 * Walks a signed-in user through the profile screen: a nickname edit, an avatar taken from the
 * album, cropped and uploaded, and a cache clear. The profile screen starts each helper screen for
 * a result. The test reads the recorded start, plays that screen or fakes it, and hands the result
 * back with receiveResult. Server state is read under the backend's lock. Background work is
 * awaited with AppDriver.waitFor polls. The upload service is built and started by hand from the
 * intent the app asked for.
 */
package com.bralavo.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.bralavo.AppDriver;
import com.bralavo.R;

import app.bralavo.service.UploadService;
import app.bralavo.widget.LoadingDialogHelper;
import bralavo.ui.activity.ActivityInput;
import bralavo.ui.activity.ActivityUserInfo;
import kotg.bralavo.download.DownloadQueue;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Job 28: a one-character nickname is refused and a longer one saved on the server; an album
	 * picture, once cropped, is uploaded as the avatar; clearing the cache empties the content folder.
	 */
	@Test
	public void nicknameAvatarAndCache() throws Exception {
		// Marks external storage as mounted, because the test later reads the device copy of the
		// picture and the content folder through getExternalFilesDir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity home = AppDriver.signIn("ann@school.test");
		final Backend backend = AppDriver.servers().backend;
		AppDriver.click(home, R.id.rdo_me);
		AppDriver.click(home, R.id.lay_me_header);
		final ActivityUserInfo info = AppDriver.next(ActivityUserInfo.class);
		assertEquals("ann", AppDriver.text(info, R.id.textViewNickname));
		assertEquals("ann@school.test", AppDriver.text(info, R.id.textViewEmail));

		// A one-character name is refused, so the label still shows the old nickname afterwards.
		enterNickname(info, "Z");
		assertEquals("ann", AppDriver.text(info, R.id.textViewNickname));
		enterNickname(info, "Zed");
		assertEquals("Zed", AppDriver.text(info, R.id.textViewNickname));
		// The label changes locally first, so the test also polls the backend until the saved name
		// reaches the account.
		AppDriver.waitFor("name on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Locked on the backend because its account data may be written by the server
				// while this poll reads it.
				synchronized (backend) {
					return "Zed".equals(backend.account("ann@school.test").name);
				}
			}
		});

		// avatar from the album, cropped, then uploaded
		ResolveInfo gallery = new ResolveInfo();
		// Registers an activity for the PICK action with the shadow package manager, so queries
		// for a picker find one.
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "gallery.example";
		gallery.activityInfo.name = "gallery.example.Pick";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent("android.intent.action.PICK"), gallery);
		AppDriver.click(info, R.id.layoutAvatar);
		AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
		// Checks that list position 1 of the source dialog is the album entry, since the click
		// below uses that index.
		assertEquals(info.getString(R.string.text_view_get_avatar_from_album), sources.getListView().getAdapter().getItem(1));
		// Clicks position 1 with id 1; the view argument is not needed by this click.
		sources.getListView().performItemClick(null, 1, 1);
		// Takes the recorded PICK start off the queue; receiveResult must get that same intent to
		// route the fake gallery's answer.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("android.intent.action.PICK", pick.getAction());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The album's content URI comes back, so the next recorded start is a crop request on that
		// same URI.
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
		// Builds a 180×180 bitmap filled with one colour and returns it in the "data" extra, as a
		// crop screen would.
		Bitmap cropped = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff336699);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The loading dialog stays up while the upload is pending and is checked again below.
		assertTrue(LoadingDialogHelper.isShowing());
		// Shadowed services are not run by themselves, so the test builds UploadService with the
		// intent the app started it with and calls startCommand with flags 0 and start id 1.
		Robolectric.buildService(UploadService.class, nextStartedService(UploadService.class)).create().startCommand(0, 1);
		AppDriver.waitFor("avatar on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (backend) {
					return backend.account("ann@school.test").avatar.contains("/content/");
				}
			}
		});
		// The dialog closes separately from the server update, so it is awaited on its own.
		AppDriver.waitFor("upload dialog closed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !LoadingDialogHelper.isShowing();
			}
		});
		String avatar = backend.account("ann@school.test").avatar;
		// Cuts the content key out of the avatar path by skipping the 9 characters of "/content/";
		// for example ".../content/abc" gives the key "abc".
		byte[] stored = backend.contents.get(avatar.substring(avatar.indexOf("/content/") + 9)).bytes;
		// The first two bytes of the stored upload must equal these fixed values.
		assertEquals((byte) 0xff, stored[0]);
		assertEquals((byte) 0xd8, stored[1]);
		// the new picture is kept on the device too, encrypted to the avatar's path
		assertTrue(new File(DownloadQueue.getInstance().getPicturePath(avatar)).length() > 0);

		// clear the cache
		final File content = info.getExternalFilesDir("kotg/content");
		// Puts a file in the content folder so the clear can be shown to delete it.
		new File(content, "page.html").createNewFile();
		AppDriver.click(info, R.id.txt_clear_cache);
		assertTrue(ShadowToast.showedToast(info.getString(R.string.toast_begin_clear_cache)));
		// The clear-cache button counts as done when it is enabled again, so the poll watches its
		// enabled state.
		AppDriver.waitFor("cache cleared", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return info.findViewById(R.id.txt_clear_cache).isEnabled();
			}
		});
		assertEquals(info.getString(R.string.toast_clear_cache_complete), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(content, "page.html").exists());
		// A clear also stores its time; a positive value means it was written.
		assertTrue(com.bralavo.util.PrefsStore.getLong("last_time_of_clear_cache") > 0);
	}

	/** The next start of that service the app asked for, as the system hands it on. */
	private static Intent nextStartedService(Class<?> service) {
		// Drains started services in order and discards any of another class, so those intents are
		// gone for later calls. If none match, an AssertionError is thrown.
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return intent;
			}
		}
		throw new AssertionError(service.getSimpleName() + " not started");
	}

	/** Opens the nickname input from the profile, types the name and saves it. */
	private static void enterNickname(ActivityUserInfo info, String name) {
		AppDriver.click(info, R.id.textViewNickname);
		// Peek leaves the recorded start in place for AppDriver.next below and keeps its intent
		// for the result hand-back.
		Intent asked = shadowOf(info).peekNextStartedActivityForResult().intent;
		ActivityInput input = AppDriver.next(ActivityInput.class);
		AppDriver.type(input, R.id.editTagName, name);
		AppDriver.click(input, R.id.btnSave);
		// Saving finishes the input screen, and its result code and intent are then ready to
		// forward.
		assertTrue(input.isFinishing());
		// Delivers the input screen's result to the profile screen, as the system would when the
		// input screen finishes.
		shadowOf(info).receiveResult(asked, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		// Removes the nickname input's recorded start, because peek left it queued. Without this,
		// the avatar step's getNextStartedActivityForResult would return this intent instead of
		// the PICK.
		shadowOf(info).getNextStartedActivityForResult();
	}
}
