/*
 * Robolectric tests of folder and file changes in the app's Box folder screen: creating, uploading
 * from the library or the camera, renaming, sharing and deleting, plus refused duplicate names and
 * a cancelled upload. Each test opens a seeded folder through BoxBrowseTest's helpers and drives
 * menus, popups and dialogs. It answers each started screen by hand with receiveResult, because
 * Robolectric does not return activity results itself. Results are checked both in the list rows
 * and on the Box server's items, which the tests read directly.
 */
package com.bralavo.jobs.drive;

import static com.bralavo.jobs.drive.BoxBrowseTest.clickRow;
import static com.bralavo.jobs.drive.BoxBrowseTest.list;
import static com.bralavo.jobs.drive.BoxBrowseTest.openBox;
import static com.bralavo.jobs.drive.BoxBrowseTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.util.PrefsStore;

import bralavo.ui.activity.ActivityDriveFolderList;
import bralavo.ui.activity.ActivityDriveInput;
import server.Box;

/** Job 34: upload a file or a photo, create, rename and delete folders and files, share a link. */
@RunWith(RobolectricTestRunner.class)
public class BoxManageTest {

	/** The app's preference store outlives a test's application: start each test signed out. */
	@Before
	public void signedOut() {
		PrefsStore.clearAll();
	}

	/**
	 * In a folder: a new folder, a file from the library (with its progress dialog), a rename, a
	 * shared link copied to the clipboard and a delete, each shown in the list and kept by Box.
	 */
	@Test
	public void createUploadRenameShareDelete() throws Exception {
		Box box = AppDriver.servers().box;
		Box.Item work = box.addFolder("0", "Work " + System.nanoTime(), "ann@box.test");
		final ActivityDriveFolderList folder = openFolder("dan@school.test", work.name);

		ActivityDriveInput input = startCreateFolder(folder);
		// Save starts disabled while the name field is empty.
		assertFalse(input.findViewById(R.id.btnSave).isEnabled());
		save(folder, input, "Drafts");
		waitForRow(folder, "Drafts");
		assertEquals(list("Drafts"), names(box.childrenOf(work.id)));

		File file = localFile("report.txt", "quarterly report");
		pick(folder, R.id.textChooseFromLibrary, 32, new Intent().setData(Uri.fromFile(file)));
		// The upload's progress dialog names the file, and it is dismissed once the row appears.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("report.txt", ((android.widget.TextView) progress.findViewById(R.id.textMessage1)).getText().toString());
		waitForRow(folder, "report.txt");
		assertFalse(progress.isShowing());
		// Index 1 relies on the server listing the folder's children in the order they were added,
		// with Drafts first.
		Box.Item uploaded = box.childrenOf(work.id).get(1);
		assertEquals("report.txt", uploaded.name);
		assertEquals("quarterly report", new String(uploaded.content, "UTF-8"));

		longPress(folder, "report.txt", 0);
		input = AppDriver.next(ActivityDriveInput.class);
		assertEquals("report.txt", AppDriver.text(input, R.id.editInput));
		save(folder, input, "summary.txt");
		waitForRow(folder, "summary.txt");
		// The server's Item object is renamed in place, so the reference taken before the rename
		// now shows the new name.
		assertEquals("summary.txt", uploaded.name);

		// Menu entry 2 shares the file. The link copied to the clipboard must carry the server's
		// shared key for that item.
		longPress(folder, "summary.txt", 2);
		AppDriver.waitFor("shared link", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return folder.getString(R.string.toast_drive_share_link_has_copy).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		ClipboardManager clipboard = (ClipboardManager) folder.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("https://api.box.com/s/" + uploaded.sharedKey, clipboard.getText().toString());

		longPress(folder, "Drafts", 1);
		// Deleting asks first; the positive button confirms.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("Drafts gone", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !rows(folder).contains("Drafts");
			}
		});
		assertEquals(list("summary.txt"), names(box.childrenOf(work.id)));
	}

	/**
	 * A photo taken with the camera is uploaded; a name already in the folder is refused for a new
	 * folder and for an upload; a cancelled upload leaves nothing on Box.
	 */
	@Test
	public void photoConflictsAndCancel() throws Exception {
		Box box = AppDriver.servers().box;
		Box.Item work = box.addFolder("0", "Photos " + System.nanoTime(), "ann@box.test");
		box.addFolder(work.id, "Old", "ann@box.test");
		box.addFile(work.id, "taken.txt", "x".getBytes("UTF-8"), "text/plain", "ann@box.test");
		final ActivityDriveFolderList folder = openFolder("eve@school.test", work.name);

		Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
		android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
		app.activityInfo = new android.content.pm.ActivityInfo();
		app.activityInfo.packageName = "camera.example";
		app.activityInfo.name = "camera.example.Capture";
		// Registers an activity for IMAGE_CAPTURE intents in Robolectric's package manager, so the
		// app's camera intent resolves to something.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(camera, app);
		AppDriver.click(folder, R.id.imageAddItemToFolder);
		popupView(R.id.textTakePhoto).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(folder).getNextStartedActivityForResult();
		assertEquals(36, shot.requestCode);
		// The app passes the photo's target Uri in the output extra. The test writes the "photo"
		// there itself, creating the parent directories first.
		File photo = new File(((Uri) shot.intent.getParcelableExtra("output")).getPath());
		photo.getParentFile().mkdirs();
		write(photo, "jpeg bytes");
		shadowOf(folder).receiveResult(shot.intent, Activity.RESULT_OK, null);
		waitForRow(folder, photo.getName());
		// The photo is the third child, after the seeded Old folder and taken.txt.
		assertEquals("jpeg bytes", new String(box.childrenOf(work.id).get(2).content, "UTF-8"));

		// Old and taken.txt already exist, so both the new folder and the upload are refused with
		// their own toasts.
		save(folder, startCreateFolder(folder), "Old");
		waitForToast(folder.getString(R.string.toast_drive_create_folder_failed_exist));
		pick(folder, R.id.textChooseFromLibrary, 32, new Intent().setData(Uri.fromFile(localFile("taken.txt", "y"))));
		waitForToast(folder.getString(R.string.toast_drive_upload_file_failed_exist));
		// Still three children, so neither refused request added anything.
		assertEquals(3, box.childrenOf(work.id).size());

		File big = localFile("big.bin", "");
		try (FileOutputStream out = new FileOutputStream(big)) {
			// 64 blocks of 1 MiB give a 64 MiB file of zeros. The upload is then still running
			// when the dialog's btn1 cancels it.
			byte[] block = new byte[1 << 20];
			for (int k = 0; k < 64; k++) {
				out.write(block);
			}
		}
		pick(folder, R.id.textChooseFromLibrary, 32, new Intent().setData(Uri.fromFile(big)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		waitForToast(folder.getString(R.string.toast_drive_cancel_upload_file_succeed));
		// A fixed wait lets any request still in flight end before the test checks that Box holds
		// no big.bin.
		AppDriver.settle(1500);
		assertEquals(list("Old", "taken.txt", photo.getName()), names(box.childrenOf(work.id)));
	}

	/** Renaming and deleting the shown folder through its info menu; the parent lists again. */
	@Test
	public void renameAndDeleteShownFolder() throws Exception {
		Box box = AppDriver.servers().box;
		Box.Item work = box.addFolder("0", "Team " + System.nanoTime(), "ann@box.test");
		ActivityDriveFolderList root = openBox("fay@school.test");
		clickRow(root, work.name);
		final ActivityDriveFolderList folder = AppDriver.next(ActivityDriveFolderList.class);
		AppDriver.waitFor("empty folder", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return folder.findViewById(R.id.textViewEmpty).getVisibility() == View.VISIBLE;
			}
		});

		AppDriver.click(folder, R.id.imageFolderItemInfo);
		popupView(R.id.textRenameFolder).performClick();
		final String renamed = "Crew " + System.nanoTime();
		save(folder, AppDriver.next(ActivityDriveInput.class), renamed);
		AppDriver.waitFor("new title", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return renamed.equals(AppDriver.text(folder, R.id.textTitle));
			}
		});
		// The server's item object is renamed in place, as in the file rename above.
		assertEquals(renamed, work.name);

		AppDriver.click(folder, R.id.imageFolderItemInfo);
		popupView(R.id.textDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("folder closed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return folder.isFinishing();
			}
		});
		assertFalse(box.items.containsKey(work.id));
		// The finished folder screen's result is handed to root by hand, and root is expected to
		// list its children again without the deleted folder.
		shadowOf(root).receiveResult(folder.getIntent(), shadowOf(folder).getResultCode(), shadowOf(folder).getResultIntent());
		final ActivityDriveFolderList parent = root;
		AppDriver.waitFor("parent listed again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !rows(parent).contains(work.name) && !rows(parent).contains(renamed);
			}
		});
	}

	private static ActivityDriveFolderList openFolder(String email, String name) throws Exception {
		ActivityDriveFolderList root = openBox(email);
		clickRow(root, name);
		return AppDriver.next(ActivityDriveFolderList.class);
	}

	/**
	 * Opens the add menu and picks create-folder from its popup. The input screen it starts is
	 * returned to be filled.
	 */
	private static ActivityDriveInput startCreateFolder(ActivityDriveFolderList folder) {
		AppDriver.click(folder, R.id.imageAddItemToFolder);
		popupView(R.id.textCreateNewFolder).performClick();
		return AppDriver.next(ActivityDriveInput.class);
	}

	/** Types the name, saves, and hands the input screen's result back to the folder screen. */
	private static void save(ActivityDriveFolderList folder, ActivityDriveInput input, String name) {
		AppDriver.type(input, R.id.editInput, name);
		AppDriver.click(input, R.id.btnSave);
		// Save is expected to finish the input screen at once, before its result is passed on.
		assertTrue(input.isFinishing());
		shadowOf(folder).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
	}

	/** Taps an entry of the add menu and answers the screen it starts for a result. */
	private static void pick(ActivityDriveFolderList folder, int entry, int requestCode, Intent answer) {
		AppDriver.click(folder, R.id.imageAddItemToFolder);
		popupView(entry).performClick();
		ShadowActivity.IntentForResult started = shadowOf(folder).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		shadowOf(folder).receiveResult(started.intent, Activity.RESULT_OK, answer);
	}

	/**
	 * Popup menus are found through the application's shadow, because the latest PopupWindow is
	 * not reachable from the activity.
	 */
	private static View popupView(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Long-presses the row and picks an entry of its menu (0 rename, 1 delete, 2 share). */
	private static void longPress(Activity screen, String name, int entry) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		int k = rows(screen).indexOf(name);
		assertTrue(name + " in " + rows(screen), k >= 0);
		// Calls the list's long-click listener directly, then clicks the given item of the alert
		// dialog list that this opens.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(k, null, list), k, k);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	private static void waitForRow(final Activity screen, final String name) {
		AppDriver.waitFor("row " + name, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(screen).contains(name);
			}
		});
	}

	private static void waitForToast(final String text) {
		AppDriver.waitFor("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static File localFile(String name, String text) throws Exception {
		// A new nanoTime directory for each call lets the same file name, such as taken.txt, be
		// written again without overwriting an earlier file.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked" + System.nanoTime());
		dir.mkdirs();
		File f = new File(dir, name);
		write(f, text);
		return f;
	}

	private static void write(File f, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	private static List<String> names(List<Box.Item> items) {
		List<String> l = new ArrayList<String>();
		for (Box.Item it : items) {
			l.add(it.name);
		}
		return l;
	}
}
