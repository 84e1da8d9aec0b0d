/*
 * Robolectric tests that drive the app's note editor, voice-note recorder, URL capture and file
 * upload through its own screens, then check what the test backend stored for the signed-in user.
 * Each test signs in through `signIn`, which sets the static `user` that `waitForDoc` and the
 * asset checks read, so it must run before any of them. Work queued by the app advances only when
 * `runServices` is called, so every wait loop calls it before checking the backend. Reads of
 * backend state happen inside `synchronized (backend)`. Helpers supply a fake gallery picture, a
 * sine-wave microphone, a local HTTP site and taps on popup-menu entries.
 */
package com.bralavo.jobs.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.bralavo.jobs.document.DocumentScreenTest.open;
import static com.bralavo.jobs.document.DocumentScreenTest.row;
import static com.bralavo.jobs.document.DocumentScreenTest.runServices;
import static com.bralavo.jobs.document.DocumentScreenTest.services;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.util.PrefsStore;

import bralavo.ui.activity.ActivityCaptureUrl;
import bralavo.ui.activity.ActivityCreateNote;
import bralavo.ui.activity.ActivityCreateVoiceNote;
import bralavo.ui.activity.ActivityDocument;
import bralavo.widget.html.HtmlEditText;
import kotg.bralavo.activity.fragment.VideoRecordPanel;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.model.Document;
import kotg.bralavo.util.FileCipher;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.VoiceRecorder;
import server.Backend;

import com.sun.net.httpserver.HttpServer;

/** Jobs 13-17: creating content. */
@RunWith(RobolectricTestRunner.class)
public class CreateContentTest {
	/** The signed-in user of the running test. */
	private static String user;

	/** The app's preference store outlives a test's application: start each test signed out. */
	@Before
	public void signedOut() {
		// Clearing `services` and marking external storage as mounted gives each test the same
		// starting point; storage has to read as mounted for the file and recording steps later
		// on.
		PrefsStore.clearAll();
		services.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Job 13: a formatted note with a picture is saved from Notes, then edited from its document screen. */
	@Test
	public void noteIsWrittenFormattedAndEdited() throws Exception {
		// Each test signs in as a different address, so the assets counted for `user` come only
		// from the current test.
		Activity home = signIn("ann@create.test");
		AppDriver.click(home, R.id.rdo_note);
		View notes = home.getFragmentManager().findFragmentById(R.id.fragment_note).getView();
		notes.findViewById(R.id.btn_add).performClick();
		// `pick` opens the popup entry whose adapter item id equals this string resource id.
		pick(R.string.text_view_text_note);
		final ActivityCreateNote note = AppDriver.next(ActivityCreateNote.class);
		// With no title yet, Save is disabled.
		assertFalse(note.findViewById(R.id.btnSave).isEnabled());

		AppDriver.type(note, R.id.editNoteTitle, "Trip");
		HtmlEditText content = (HtmlEditText) note.findViewById(R.id.editNoteContent);
		content.requestFocus();
		// The text is "Pack bags\nBuy tickets\nCall home", 31 chars: "Pack" 0-4, "bags" 5-9, "Buy"
		// 10-13, "tickets" 14-21 (the end is exclusive, so the newline at 21 is left out), "Call"
		// 22-26 and "home" 27-31.
		content.setText("Pack bags\nBuy tickets\nCall home");
		format(note, content, 0, 4, R.id.btnBold);
		format(note, content, 5, 9, R.id.btnItalic);
		format(note, content, 10, 13, R.id.btnUnderline);
		format(note, content, 14, 21, R.id.btnMiddleline);
		// A bare caret at 10 sits on the "Buy tickets" line, so only that paragraph becomes a
		// bullet item.
		format(note, content, 10, 10, R.id.btnUL);
		assertEquals(View.VISIBLE, note.findViewById(R.id.btnULChecked).getVisibility());
		// Caret 2 lies in the first line and caret 24 in "Call home", so those two paragraphs are
		// centred and right-aligned, as the later `startsWith` and `align="right"` checks expect.
		format(note, content, 2, 2, R.id.btnAlignCenter);
		format(note, content, 24, 24, R.id.btnAlignRight);
		// italic, underline and strike-through turned on and off again at a bare caret style nothing typed there
		format(note, content, 25, 25, R.id.btnItalic);
		AppDriver.click(note, R.id.btnUnderline);
		AppDriver.click(note, R.id.btnMiddleline);
		AppDriver.click(note, R.id.btnItalicChecked);
		AppDriver.click(note, R.id.btnUnderlineChecked);
		AppDriver.click(note, R.id.btnMiddlelineChecked);
		// Typing "s" at the caret 25 then finding no `CharacterStyle` over 25..26 proves the
		// toggled styles left nothing behind; the letter is then deleted so the saved text is
		// unchanged.
		content.getText().insert(25, "s");
		assertEquals(0, content.getText().getSpans(25, 26, CharacterStyle.class).length);
		content.getText().delete(25, 26);
		// Selects "home" (27..31), which then gets the red from the colour dialog: `<span
		// style="color:#FF0000;">home</span>` in the body.
		content.setSelection(27, 31);
		AppDriver.click(note, R.id.btnForegroundColor);
		pickRed(ShadowDialog.getLatestDialog());

		// a picture from the gallery
		File photo = picture();
		// Moves the caret to the end so the picture lands after the text.
		content.setSelection(content.length());
		AppDriver.click(note, R.id.btnInsertPicture);
		Intent picker = shadowOf(note).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// Hands the gallery result straight back to the editor, as if the user had chosen `photo`
		// in the picker.
		shadowOf(note).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		AppDriver.click(note, R.id.btnSave);
		assertTrue(note.isFinishing());
		// `waitForDoc` polls until the server lists a non-deleted document of `user` titled
		// "Trip".
		final Backend.Doc saved = waitForDoc("Trip");
		String body = saved.body;
		assertTrue(body, body.contains("<b>Pack</b>"));
		assertTrue(body, body.contains("<i>bags</i>"));
		assertTrue(body, body.contains("<u>Buy</u>"));
		assertTrue(body, body.contains("<span style=\"text-decoration:line-through;\">tickets</span>"));
		assertTrue(body, body.contains("<ul class=\"list-paddingleft-2\" style=\"list-style-type: disc;\"><li>"));
		assertTrue(body, body.startsWith("<div align=\"center\""));
		assertTrue(body, body.contains("<div align=\"right\"  ><p dir=\"ltr\">Call <span style=\"color:#FF0000;\">home</span>"));
		// The picture is stored inline in the body as a base64 PNG data URI.
		assertTrue(body, body.contains("<img src=\"data:image/png;base64,"));

		// edit it from its document screen: the list comes back as a list, the new title is kept
		ActivityDocument doc = open(home, R.id.rdo_note, R.id.fragment_note, "Trip");
		// the synced note's body is on the device before it is edited, as its screen shows it
		AppDriver.waitFor("note body downloaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				Document synced = BralaVoDbUtil.getDocument(saved.id);
				return synced != null && (synced.localEdit
						|| FileCipher.getInstance().decryptFileToBytes(DownloadQueue.getInstance().getContentPath(synced.href)) != null);
			}
		});
		// The edit only starts once the body is local, which the wait above ensures, so the editor
		// loads the saved HTML rather than an empty note.
		AppDriver.click(doc, R.id.btnEdit);
		final ActivityCreateNote edit = AppDriver.next(ActivityCreateNote.class);
		AppDriver.waitFor("note loaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The editor hides `layoutLoading` when loading finishes; reading the content
				// before then could give partial text.
				return edit.findViewById(R.id.layoutLoading).getVisibility() == View.GONE;
			}
		});
		Editable loaded = ((HtmlEditText) edit.findViewById(R.id.editNoteContent)).getText();
		assertTrue(loaded.toString(), loaded.toString().startsWith("Pack bags\nBuy tickets\nCall home"));
		// One `BulletSpan` means the `<ul><li>` in the saved body was parsed back as a single list
		// item.
		assertEquals(1, loaded.getSpans(0, loaded.length(), BulletSpan.class).length);
		// each aligned line reads back with its alignment
		assertEquals(Layout.Alignment.ALIGN_CENTER, loaded.getSpans(0, 4, AlignmentSpan.class)[0].getAlignment());
		// Offsets 22..26 are "Call", the right-aligned line; right alignment reads back as
		// `ALIGN_OPPOSITE`.
		assertEquals(Layout.Alignment.ALIGN_OPPOSITE, loaded.getSpans(22, 26, AlignmentSpan.class)[0].getAlignment());
		// The bullet line "Buy tickets" (10..13) was never aligned, so it must carry no
		// `AlignmentSpan`.
		assertEquals(0, loaded.getSpans(10, 13, AlignmentSpan.class).length);
		AppDriver.type(edit, R.id.editNoteTitle, "Trip to the sea");
		AppDriver.click(edit, R.id.btnSave);
		AppDriver.waitFor("note updated", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				// This re-reads fields of the `Doc` found earlier under the backend's lock;
				// revision 2 marks the first edit after the original save.
				synchronized (AppDriver.servers().backend) {
					return saved.title.equals("Trip to the sea") && saved.revision == 2;
				}
			}
		});
		// Checks that the list and both alignments survive a load-and-save round trip.
		assertTrue(saved.body, saved.body.contains("<ul class=\"list-paddingleft-2\" style=\"list-style-type: disc;\"><li>"));
		assertTrue(saved.body, saved.body.startsWith("<div align=\"center\""));
		assertTrue(saved.body, saved.body.contains("<div align=\"right\"  ><p dir=\"ltr\">Call"));
	}

	/** Job 13: an empty note can't be saved; at most 15 pictures; Back with unsaved text asks first (Cancel stays, OK leaves unsaved). */
	@Test
	public void noteEditorRules() throws Exception {
		Activity home = signIn("bob@create.test");
		AppDriver.click(home, R.id.rdo_note);
		home.getFragmentManager().findFragmentById(R.id.fragment_note).getView().findViewById(R.id.btn_add).performClick();
		pick(R.string.text_view_text_note);
		ActivityCreateNote note = AppDriver.next(ActivityCreateNote.class);
		AppDriver.type(note, R.id.editNoteTitle, "Draft");
		// Any non-empty title enables Save, and clearing the title disables it again.
		assertTrue(note.findViewById(R.id.btnSave).isEnabled());
		AppDriver.type(note, R.id.editNoteTitle, "");
		assertFalse(note.findViewById(R.id.btnSave).isEnabled());
		AppDriver.type(note, R.id.editNoteTitle, "Draft");

		File photo = picture();
		// Fills the note up to the 15-picture limit; each click starts a picker and each result
		// inserts the same file.
		for (int i = 0; i < 15; i++) {
			AppDriver.click(note, R.id.btnInsertPicture);
			shadowOf(note).receiveResult(shadowOf(note).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		}
		// A 16th insert starts no picker and shows the limit toast.
		AppDriver.click(note, R.id.btnInsertPicture);
		assertEquals(null, shadowOf(note).getNextStartedActivity());
		assertEquals(note.getString(R.string.toast_note_picture_limit), ShadowToast.getTextOfLatestToast());

		AppDriver.click(note, R.id.btnBack);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(note.getString(R.string.notice_save_note), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the dialog's click run before `isFinishing` is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(note.isFinishing());
		AppDriver.click(note, R.id.btnBack);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(note.isFinishing());
		// After OK on Back the note must reach no server: the test settles for a second and then
		// expects no assets for `user`.
		AppDriver.settle(1000);
		synchronized (AppDriver.servers().backend) {
			assertTrue(AppDriver.servers().backend.assetsOf(user).isEmpty());
		}
	}

	/** Job 14: a voice note is recorded, played back, titled and saved; its audio reaches the server and Notes lists it. */
	@Test
	public void voiceNoteIsRecordedAndSaved() throws Exception {
		// The fake microphone has to be installed before the recorder screen opens so recording
		// reads from it.
		microphone();
		Activity home = signIn("cat@create.test");
		ActivityCreateVoiceNote recorder = openVoiceNote(home);
		// Before recording, only the tip is shown.
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.txt_record_tip).getVisibility());
		record(recorder);

		AppDriver.click(recorder, R.id.btn_play_record);
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.btn_stop_play_record).getVisibility());
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.progress_play).getVisibility());
		AppDriver.click(recorder, R.id.btn_stop_play_record);
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.btn_play_record).getVisibility());

		// Back after recording asks first; Cancel stays
		recorder.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(recorder.getString(R.string.notice_save_note), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(recorder.isFinishing());

		AppDriver.type(recorder, R.id.edt_video_record_title, "Meeting memo");
		File audio = new File(recordedFile(recorder));
		// The file's bytes are read before saving so they can be compared with what the server
		// holds under `contentId`.
		byte[] recorded = java.nio.file.Files.readAllBytes(audio.toPath());
		AppDriver.click(recorder, R.id.btn_save_record);
		assertTrue(recorder.isFinishing());
		Backend.Doc saved = waitForDoc("Meeting memo");
		// The server stores a recording with type "VoiceNote".
		assertEquals("VoiceNote", saved.type);
		synchronized (AppDriver.servers().backend) {
			assertTrue(Arrays.equals(recorded, AppDriver.servers().backend.contents.get(saved.contentId).bytes));
		}
		AppDriver.click(home, R.id.rdo_note);
		// `row` looks up the entry titled "Meeting memo" in the Notes list after the sync.
		row((ListView) home.getFragmentManager().findFragmentById(R.id.fragment_note).getView().findViewById(R.id.list), "Meeting memo");
	}

	/** Job 14: cancel discards the recording; a note saved without a title is named Voicenote-<time>. */
	@Test
	public void voiceNoteCancelAndDefaultTitle() throws Exception {
		microphone();
		Activity home = signIn("dan@create.test");
		ActivityCreateVoiceNote recorder = openVoiceNote(home);
		record(recorder);
		// `recordedFile` reads the path through private fields of the screen and its recorder
		// panel.
		File first = new File(recordedFile(recorder));
		assertTrue(first.exists());
		AppDriver.click(recorder, R.id.btn_cancel_record);
		// Cancel deletes the recorded file from disk and puts the screen back to its start state.
		assertFalse(first.exists());
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.btn_start_record).getVisibility());
		assertEquals(View.GONE, recorder.findViewById(R.id.btn_save_record).getVisibility());

		record(recorder);
		// Saved without a title, so the server name follows the default pattern.
		AppDriver.click(recorder, R.id.btn_save_record);
		final Backend.Doc[] saved = new Backend.Doc[1];
		AppDriver.waitFor("voice note on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				synchronized (AppDriver.servers().backend) {
					List<Backend.Asset> assets = AppDriver.servers().backend.assetsOf(user);
					// The document is found through the user's first asset rather than by title,
					// because the title is not known in advance.
					saved[0] = assets.isEmpty() ? null : AppDriver.servers().backend.document(assets.get(0).id);
					return saved[0] != null;
				}
			}
		});
		// The default name is "Voicenote-" plus year-month-day and a colon-separated time, e.g.
		// "Voicenote-2024-05-01-13:45:09" for the pattern below.
		assertTrue(saved[0].name, saved[0].name.matches("Voicenote-\\d{4}-\\d\\d-\\d\\d-\\d\\d:\\d\\d:\\d\\d"));
		// Exactly one asset shows that the cancelled first recording was never uploaded.
		assertEquals(1, AppDriver.servers().backend.assetsOf(user).size());
	}

	/** Job 15: a page captured by URL from Collections is kept by the server and listed after the sync. */
	@Test
	public void webPageIsCaptured() throws Exception {
		HttpServer site = site();
		try {
			Activity home = signIn("eve@create.test");
			final ActivityCaptureUrl capture = openCapture(home);
			// `url` builds the address from the port the site was actually given.
			AppDriver.type(capture, R.id.editURL, url(site, "/tide.html"));
			AppDriver.click(capture, R.id.btnCapture);
			// Success is signalled by a toast, after which the capture screen finishes.
			waitForToast(capture, R.string.toast_url_capture_succeed);
			assertTrue(capture.isFinishing());
			Backend.Doc page = waitForDoc("Tide tables");
			assertEquals("Web", page.type);
			// The server keeps the exact URL that was typed.
			assertEquals(url(site, "/tide.html"), page.url);
			AppDriver.click(home, R.id.rdo_favorite);
			row((ListView) home.getFragmentManager().findFragmentById(R.id.fragment_collection).getView().findViewById(R.id.list), "Tide tables");
		} finally {
			// Stopping the site in `finally` frees its port even when an assertion fails.
			site.stop(0);
		}
	}

	/** Job 15: an invalid URL, an unreachable page, a page that fails on the server, and a page captured as a picture. */
	@Test
	public void captureRefusalsAndPageAsImage() throws Exception {
		HttpServer site = site();
		try {
			Activity home = signIn("fay@create.test");
			ActivityCaptureUrl capture = openCapture(home);
			// Text that is not a URL is refused at once: the screen stays open and nothing is
			// fetched.
			AppDriver.type(capture, R.id.editURL, "tide tables");
			AppDriver.click(capture, R.id.btnCapture);
			assertEquals(capture.getString(R.string.toast_url_invalid), ShadowToast.getTextOfLatestToast());
			assertFalse(capture.isFinishing());

			// Resetting the toasts makes sure the next wait sees a new toast, not the one shown
			// above.
			ShadowToast.reset();
			// The site answers 404 for this path; that yields the same invalid-URL toast, but this
			// time the screen finishes.
			AppDriver.type(capture, R.id.editURL, url(site, "/missing.html"));
			AppDriver.click(capture, R.id.btnCapture);
			waitForToast(capture, R.string.toast_url_invalid);
			assertTrue(capture.isFinishing());

			capture = openCapture(home);
			// `/once.html` is served only on its first request, so a second fetch of the page gets
			// 404; that ends in the capture-failed toast.
			AppDriver.type(capture, R.id.editURL, url(site, "/once.html"));
			AppDriver.click(capture, R.id.btnCapture);
			waitForToast(capture, R.string.toast_url_capture_failed);

			capture = openCapture(home);
			AppDriver.type(capture, R.id.editURL, url(site, "/chart.png"));
			CheckBox asImage = (CheckBox) capture.findViewById(R.id.checkCaptureURLASImage);
			// With "capture as image" checked, the URL's bytes are kept as a picture attachment
			// instead of a web page.
			asImage.performClick();
			assertTrue(asImage.isChecked());
			AppDriver.click(capture, R.id.btnCapture);
			waitForToast(capture, R.string.toast_url_capture_succeed);
			Backend.Doc clip = waitForDoc("chart.png");
			// A picture capture is stored as "WebClip", named after the last path segment, and its
			// first attachment's `contentId` holds the exact PNG bytes.
			assertEquals("WebClip", clip.type);
			synchronized (AppDriver.servers().backend) {
				// One asset in total: the failed and refused captures above left nothing on the
				// server.
				assertEquals(1, AppDriver.servers().backend.assetsOf(user).size());
				assertTrue(Arrays.equals(PNG, AppDriver.servers().backend.contents.get(clip.attachments.get(0).get("contentId")).bytes));
			}
		} finally {
			site.stop(0);
		}
	}

	/** Job 16: a file picked from Collections is uploaded with a progress notification; the server keeps it and the list shows it. */
	@Test
	public void fileIsUploadedFromCollections() throws Exception {
		Activity home = signIn("gus@create.test");
		File report = localFile("report.pdf", "%PDF-1.4 quarterly report".getBytes(StandardCharsets.UTF_8));
		pickFileToUpload(home, report);
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The progress notification's id is the hash of the file's path, so the test can look it
		// up before the upload finishes.
		assertTrue(shadowOf(notifications).getNotification(report.getPath().hashCode()) != null);

		waitForToast(home, R.string.toast_upload_file_succeed);
		Backend.Doc file = waitForDoc("report.pdf");
		assertEquals("File", file.type);
		synchronized (AppDriver.servers().backend) {
			assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(report.toPath()), AppDriver.servers().backend.contents.get(file.contentId).bytes));
		}
		// The list must show the file after the upload.
		row((ListView) home.getFragmentManager().findFragmentById(R.id.fragment_collection).getView().findViewById(R.id.list), "report.pdf");
	}

	/** Job 16: over the app's size limit nothing is sent; over the server's the limit is shown; tapping the progress notification cancels. */
	@Test
	public void uploadLimitsAndCancel() throws Exception {
		Activity home = signIn("hal@create.test");
		// The `nanoTime` suffix gives a fresh name, so a leftover file from an earlier run cannot
		// collide.
		File huge = new File(System.getProperty("java.io.tmpdir"), "huge-" + System.nanoTime() + ".iso");
		try (RandomAccessFile sparse = new RandomAccessFile(huge, "rw")) {
			// One byte over 200 MiB (209715201 bytes), just past the app's limit. `setLength` sets
			// the size without writing any bytes from Java.
			sparse.setLength(200L * 1024 * 1024 + 1);
		}
		// `formatSize(209715200)` fills in the limit shown to the user; the shared-file test below
		// expects "200.0 MB" for the same value.
		String limit = String.format(home.getString(R.string.toast_upload_file_failed_cause_of_out_of_size_limit), FileUtils.formatSize(200L * 1024 * 1024));
		try {
			// Runs the services queued so far, so the check for a started service below only sees
			// what this pick starts.
			runServices();
			pickFileToUpload(home, huge);
			assertEquals(limit, ShadowToast.getTextOfLatestToast());
			// No service was started: the oversized file is refused on the device.
			assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		} finally {
			huge.delete();
		}

		// A 10-byte server limit; "more than ten bytes" is 19 bytes, so the device accepts it and
		// the server refuses it.
		AppDriver.servers().backend.setUploadLimit(10);
		try {
			ShadowToast.reset();
			pickFileToUpload(home, localFile("notes.txt", "more than ten bytes".getBytes(StandardCharsets.UTF_8)));
			AppDriver.waitFor("size-limit toast", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					runServices();
					// The app shows the same size-limit message here as for the device limit.
					return ShadowToast.showedToast(limit);
				}
			});
		} finally {
			// Restores the 200 MiB limit that the rest of this test expects, even if the wait
			// fails.
			AppDriver.servers().backend.setUploadLimit(200L * 1024 * 1024);
		}

		// the server is slow to answer: the user taps the progress notification and confirms
		final File slow = localFile("slow.txt", "slow upload".getBytes(StandardCharsets.UTF_8));
		final NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver runs on the main thread while the test reads the list from its wait loop; a
		// copy-on-write list lets both use it without extra locking.
		final List<Integer> results = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
		home.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Records the `index` of each upload-complete broadcast's result.
				results.add(IntentExtras.getUploadResult(intent).index);
			}
		}, new IntentFilter("com_bralavo_service_upload_complete"));
		Backend backend = AppDriver.servers().backend;
		// Everything from picking the file to confirming the cancel runs while this test holds the
		// backend's monitor, the same monitor the test's own backend reads lock on.
		synchronized (backend) {
			pickFileToUpload(home, slow);
			runServices();
			// Sending the notification's content intent acts as the user tapping it; it should
			// bring up the cancel question.
			shadowOf(notifications).getNotification(slow.getPath().hashCode()).contentIntent.send();
			runServices();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(home.getString(R.string.notice_cancel_upload_file), shadowOf(ask).getMessage().toString());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			AppDriver.waitFor("upload cancelled", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					runServices();
					// The wait ends once some completion broadcast carries index 2.
					return results.contains(2);
				}
			});
		}
		// Cancelling removes the progress notification.
		assertEquals(null, shadowOf(notifications).getNotification(slow.getPath().hashCode()));
		AppDriver.settle(1000);
		synchronized (backend) {
			// After a second's settle, the cancelled upload has left no asset on the server.
			assertTrue(backend.assetsOf(user).isEmpty());
		}
	}

	/** Job 17: a file shared from another app goes to the app's share target and is uploaded as in job 16. */
	@Test
	public void sharedFileIsUploaded() throws Exception {
		signIn("ivy@create.test");
		File minutes = localFile("minutes.txt", "minutes of the meeting".getBytes(StandardCharsets.UTF_8));
		// `share` resolves the SEND intent through the package manager exactly as the system
		// would, and starts whichever activity the app registered for it.
		Activity target = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(minutes)));
		// The share target finishes right away; the upload then runs in the background.
		assertTrue(target.isFinishing());
		waitForToast(target, R.string.toast_upload_file_succeed);
		Backend.Doc doc = waitForDoc("minutes.txt");
		synchronized (AppDriver.servers().backend) {
			assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(minutes.toPath()), AppDriver.servers().backend.contents.get(doc.contentId).bytes));
		}
	}

	/** Job 17: no stream, a path that can't be resolved, the app's own files and an oversized file are refused. */
	@Test
	public void sharedFileRefusals() throws Exception {
		signIn("jon@create.test");
		// Runs pending services first, so the final check for a started service only sees what
		// these shares start.
		runServices();
		String cannot = RuntimeEnvironment.getApplication().getString(R.string.toast_upload_file_failed_cause_of_can_not_get_res);
		// A share with text but no `EXTRA_STREAM` finishes with the can't-get-resource toast.
		Activity target = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "just text"));
		assertTrue(target.isFinishing());
		assertEquals(cannot, ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// A content URI from another app's provider can't be turned into a file here, so it is
		// refused with the same toast.
		share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.gallery/photos/1")));
		assertEquals(cannot, ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// A file inside the app's own data directory is refused even though it exists and can be
		// read.
		File own = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "shared_prefs.xml");
		java.nio.file.Files.write(own.toPath(), "secret".getBytes(StandardCharsets.UTF_8));
		share(new Intent(Intent.ACTION_SEND).setType("text/xml").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own)));
		assertEquals(cannot, ShadowToast.getTextOfLatestToast());

		File huge = new File(System.getProperty("java.io.tmpdir"), "huge-" + System.nanoTime() + ".iso");
		try (RandomAccessFile sparse = new RandomAccessFile(huge, "rw")) {
			sparse.setLength(200L * 1024 * 1024 + 1);
		}
		try {
			share(new Intent(Intent.ACTION_SEND).setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(huge)));
			// An over-limit shared file gets the size toast, with 209715200 bytes formatted as
			// "200.0 MB".
			assertEquals(String.format(target.getString(R.string.toast_upload_file_failed_cause_of_out_of_size_limit), "200.0 MB"),
					ShadowToast.getTextOfLatestToast());
		} finally {
			huge.delete();
		}
		// None of the four refused shares started an upload service.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
	}

	// ---- helpers

	/** A picture in the device's gallery (a gallery app is installed to pick it). */
	private static File picture() throws IOException {
		// The file goes in the app's cache dir so the editor can read it back through a `file:`
		// URI.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
		java.nio.file.Files.write(photo.toPath(), PNG);
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "com.example.gallery";
		gallery.activityInfo.name = "Gallery";
		// Without an activity registered for ACTION_PICK, the editor would have no gallery to
		// launch.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK), gallery);
		return photo;
	}

	/** Another app shares with the intent: the system resolves it to the app's share target and opens it. */
	private static Activity share(Intent send) throws ClassNotFoundException {
		// Exactly one matching activity is required, so the share never hits a chooser and always
		// reaches the app's own target.
		List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0);
		assertEquals(1, targets.size());
		Class<? extends Activity> type = Class.forName(targets.get(0).activityInfo.name).asSubclass(Activity.class);
		// `setup()` takes the activity through create, start and resume, so it acts on the intent
		// as it does on a real share.
		return Robolectric.buildActivity(type, send).setup().get();
	}

	private static File localFile(String name, byte[] data) throws IOException {
		// A fresh directory per call keeps each file's plain name, which the server then uses as
		// the document name.
		File dir = new File(System.getProperty("java.io.tmpdir"), "downloads-" + System.nanoTime());
		dir.mkdirs();
		File file = new File(dir, name);
		java.nio.file.Files.write(file.toPath(), data);
		return file;
	}

	/** Collections > more > upload file, then the system file chooser returns the file. */
	private static void pickFileToUpload(Activity home, File file) {
		AppDriver.click(home, R.id.rdo_favorite);
		home.getFragmentManager().findFragmentById(R.id.fragment_collection).getView().findViewById(R.id.btn_more).performClick();
		pick(R.string.button_upload_file);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		// The app wraps ACTION_GET_CONTENT in a chooser; the test checks both layers and then
		// returns the file as the chooser's result.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Idling lets the app's result handling run before the caller checks toasts or
		// notifications.
		ShadowLooper.idleMainLooper();
	}

	/** A small web site on this machine: a page, a picture, and a page that answers only once. */
	private static HttpServer site() throws IOException {
		// Binding port 0 lets the system choose a free port; `url` reads it back from the server
		// address.
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The array is a mutable counter the handler lambda can change.
		final int[] onceVisits = { 0 };
		site.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = null;
			String type = "text/html; charset=utf-8";
			if (path.equals("/tide.html")) {
				body = "<html><head><title>Tide tables</title></head><body><p>High water at noon</p></body></html>".getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/once.html") && onceVisits[0]++ == 0) {
				body = "<html><head><title>Once</title></head><body>gone soon</body></html>".getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/chart.png")) {
				body = PNG;
				type = "image/png";
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			if (body == null) {
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		site.start();
		return site;
	}

	private static String url(HttpServer site, String path) {
		return "http://127.0.0.1:" + site.getAddress().getPort() + path;
	}

	/**
	 * Opens Collections' More menu and picks "add URL", then returns the capture screen that was
	 * started.
	 */
	private static ActivityCaptureUrl openCapture(Activity home) {
		AppDriver.click(home, R.id.rdo_favorite);
		home.getFragmentManager().findFragmentById(R.id.fragment_collection).getView().findViewById(R.id.btn_more).performClick();
		pick(R.string.button_add_url);
		return AppDriver.next(ActivityCaptureUrl.class);
	}

	/**
	 * Each poll runs the services, since the capture or upload result that shows the toast is
	 * produced by them.
	 */
	private static void waitForToast(final Activity activity, final int text) {
		AppDriver.waitFor("toast " + activity.getString(text), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The test device's microphone: a 440 Hz tone, delivered at 8000 samples a second. */
	private static void microphone() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// A running sample count keeps the sine wave continuous from one read to the next.
			private long samples;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// At 8000 samples a second, `size` samples take `size / 8` ms; 1600 samples sleep
				// 200 ms, so recording time advances in step with the data read. The minimum of 1
				// ms covers reads of fewer than 8 samples.
				SystemClock.sleep(Math.max(1, size / 8));
				for (int i = 0; i < size; i++, samples++) {
					// Sample n is 8000·sin(2π·440·n/8000), a 440 Hz tone well inside the 16-bit
					// range.
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples / 8000.0));
				}
				return size;
			}
		});
		// the audio decoder of the test device: a WAV file lasts as long as its samples
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				(int) Math.max(0, (new File((String) ReflectionHelpers.getField(source, "dataSource")).length() - 44) / 16), 0));
	}

	private static ActivityCreateVoiceNote openVoiceNote(Activity home) {
		AppDriver.click(home, R.id.rdo_note);
		home.getFragmentManager().findFragmentById(R.id.fragment_note).getView().findViewById(R.id.btn_add).performClick();
		pick(R.string.text_view_voice_note);
		return AppDriver.next(ActivityCreateVoiceNote.class);
	}

	/** Records for a second and stops, waiting for the recorded state. */
	private static void record(final Activity recorder) {
		// The stop button's appearance confirms that recording started before the wait begins.
		AppDriver.click(recorder, R.id.btn_start_record);
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.btn_stop_record).getVisibility());
		AppDriver.waitFor("a second recorded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the timer reads "00:00:01", one second recorded.
				return AppDriver.text(recorder, R.id.txt_record_time).equals("00:00:01");
			}
		});
		AppDriver.click(recorder, R.id.btn_stop_record);
		// Stopping finishes the file asynchronously; the play button appears only when the
		// recorded state is reached.
		AppDriver.waitFor("recorded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recorder.findViewById(R.id.btn_play_record).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.btn_save_record).getVisibility());
	}

	private static String recordedFile(ActivityCreateVoiceNote recorder) {
		// The recorder's file path is only reachable through the private `recordFragment` and
		// `recorder` fields.
		VideoRecordPanel panel = (VideoRecordPanel) ReflectionHelpers.getField(recorder, "recordFragment");
		return ((VoiceRecorder) ReflectionHelpers.getField(panel, "recorder")).getFilePath();
	}

	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private static Activity signIn(String email) {
		// `user` has to be set before any helper lists the assets of `user`.
		user = email;
		return AppDriver.signIn(email);
	}

	/** Selects start..end in the editor and taps the toolbar button. */
	private static void format(Activity note, HtmlEditText content, int start, int end, int button) {
		// `start == end` places a bare caret, so paragraph buttons act on the line holding it and
		// style buttons act on text typed there next.
		content.setSelection(start, end);
		AppDriver.click(note, button);
	}

	/** Presses the red of the colour wheel, then its centre, as the user picks a colour. */
	private static void pickRed(Dialog picker) {
		// The colour wheel is taken to be the first child of the dialog's content view.
		View wheel = picker.findViewById(android.R.id.content);
		wheel = ((android.view.ViewGroup) wheel).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Two taps, each a DOWN then an UP 10 ms apart, at (16, 100) and then (100, 100) in the
		// wheel's coordinates.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 16, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 16, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_DOWN, 100, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
		ShadowLooper.idleMainLooper();
		// The colour is applied and the dialog closes once the centre is pressed.
		assertFalse(picker.isShowing());
	}

	/** Taps the entry of the open popup menu. */
	private static void pick(int action) {
		// Only the most recently shown popup is searched, so the menu must have just been opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView items = (ListView) popup.getContentView().findViewById(R.id.listView);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Entries are matched by item id equal to the string resource id, which is also passed
			// as the clicked item's id.
			if (items.getAdapter().getItemId(i) == action) {
				items.performItemClick(items.getAdapter().getView(i, null, items), i, action);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Fails the test when the open menu has no entry with that id.
		throw new AssertionError("no such menu entry");
	}

	/** Waits until the server holds a document of the user with the title. */
	private static Backend.Doc waitForDoc(final String title) {
		// The array carries the match out of the anonymous callable.
		final Backend.Doc[] found = new Backend.Doc[1];
		AppDriver.waitFor("document " + title + " on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				Backend backend = AppDriver.servers().backend;
				synchronized (backend) {
					for (Backend.Asset a : backend.assetsOf(user)) {
						Backend.Doc d = backend.document(a.id);
						// Deleted assets are skipped; a title match or a name match both count,
						// because file and picture documents are found by name.
						if (!a.deleted && (title.equals(d.title) || title.equals(d.name))) {
							found[0] = d;
							return true;
						}
					}
				}
				return false;
			}
		});
		return found[0];
	}

}
