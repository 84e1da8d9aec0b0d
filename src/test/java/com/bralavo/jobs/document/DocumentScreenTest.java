package com.bralavo.jobs.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.util.PrefsStore;

import app.bralavo.widget.AnnotationListener;
import app.bralavo.widget.CircleProgressBar;
import app.bralavo.widget.JSInstance;
import bralavo.ui.activity.ActivityDocument;
import bralavo.ui.activity.ActivityInputAnnotation;
import bralavo.ui.activity.KotgDocumentListFragmentActivity;
import kotg.bralavo.activity.fragment.FragmentActivityMain;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.util.NotificationHelper;
import server.Backend;

/** Jobs 8, 9, 11 and 12: the document screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocumentScreenTest.PageScripts.class)
public class DocumentScreenTest {
	/** The signed-in user of the running test. */
	private static String user;

	/** The app's preference store outlives a test's application: start each test signed out. */
	@Before
	public void signedOut() {
		PrefsStore.clearAll();
		services.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The WebView of the test device, keeping every script the app runs in the page (the JavaScript itself does not run here). */
	@Implements(WebView.class)
	public static class PageScripts extends ShadowWebView {
		final List<String> scripts = new CopyOnWriteArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			if (url.startsWith("javascript:")) {
				scripts.add(url);
			}
			super.loadUrl(url);
		}
	}

	/** Job 8: a note held by the backend opens from Notes; its cached body is rendered and the read is posted. */
	@Test
	public void noteOpensFromListAndRenders() throws Exception {
		Activity home = signIn("ann@docs.test");
		final String docId = id(api("POST", "asset", "{\"type\":\"Note\",\"title\":\"Groceries\",\"body\":\"<p>milk and bread</p>\"}"));
		final ActivityDocument doc = open(home, R.id.rdo_note, R.id.fragment_note, "Groceries");
		assertEquals("Groceries", AppDriver.text(doc, R.id.textDocTitle));
		assertEquals("0", AppDriver.text(doc, R.id.btnComment));
		final WebView web = (WebView) doc.findViewById(R.id.webViewData);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("function render("));
		AppDriver.waitFor("read event", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (AppDriver.servers().backend) {
					for (Map<String, Object> e : AppDriver.servers().backend.assetEvents) {
						if (docId.equals(e.get("documentId")) && "Read".equals(e.get("action"))) {
							return true;
						}
					}
				}
				return false;
			}
		});
		// the page has loaded: the WebView reports it, and the screen renders the cached body into it
		pageFinished(web);
		AppDriver.waitFor("rendered body", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				return script(web, "javascript:render(").contains("milk and bread");
			}
		});
	}

	/** Job 8: a captured page and a web clip render from the cache, the clip with its picture once downloaded. */
	@Test
	public void webPageAndClipRender() throws Exception {
		Activity home = signIn("bob@docs.test");
		String page = upload("tide.html", "text/html", "<html><head><title>Tide tables</title></head><body><p>High water at noon</p></body></html>".getBytes(StandardCharsets.UTF_8));
		api("POST", "asset", "{\"type\":\"Web\",\"url\":\"" + AppDriver.servers().baseUrl() + "/content/" + page + "\"}");
		final String pic = upload("chart.png", "image/png", PNG);
		api("POST", "asset", "{\"type\":\"WebClipImage\",\"url\":\"" + AppDriver.servers().baseUrl() + "/content/" + pic + "\"}");

		ActivityDocument doc = open(home, R.id.rdo_favorite, R.id.fragment_collection, "Tide tables");
		final WebView web = (WebView) doc.findViewById(R.id.webViewData);
		pageFinished(web);
		AppDriver.waitFor("rendered page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				return script(web, "javascript:render(").contains("High water at noon");
			}
		});
		doc.finish();

		final ListView collection = (ListView) home.getFragmentManager().findFragmentById(R.id.fragment_collection).getView().findViewById(R.id.list);
		final View clipRow = collection.getAdapter().getView(row(collection, pic), null, collection);
		AppDriver.waitFor("the clip's row titled", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ShadowLooper.idleMainLooper();
				return pic.equals(((TextView) clipRow.findViewById(R.id.textTitle)).getText().toString());
			}
		});
		ActivityDocument clip = open(home, collection, pic);
		final WebView clipWeb = (WebView) clip.findViewById(R.id.webViewData);
		assertEquals(View.GONE, clip.findViewById(R.id.textDocTitle).getVisibility());
		pageFinished(clipWeb);
		AppDriver.waitFor("rendered clip picture", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				pageFinished(clipWeb);
				// the body places the picture; the two downloads may end in either order
				String render = script(clipWeb, "javascript:render(");
				return render.startsWith("javascript:render(\"<img data-order=\\\"0\\\">\"") && render.contains("\"status\":\"downloaded\"");
			}
		});
	}

	/** Job 8: a file shows its name and size and opens in a viewer; a picture shows in the image page. */
	@Test
	public void fileOpensAndImageShows() throws Exception {
		Activity home = signIn("cat@docs.test");
		String report = upload("report.pdf", "application/pdf", "%PDF-1.4 quarterly report".getBytes(StandardCharsets.UTF_8));
		api("POST", "asset", "{\"type\":\"File\",\"id\":\"" + report + "\",\"name\":\"report.pdf\"}");
		api("POST", "asset", "{\"type\":\"File\",\"id\":\"" + upload("photo.png", "image/png", PNG) + "\",\"name\":\"photo.png\"}");

		ActivityDocument file = open(home, R.id.rdo_favorite, R.id.fragment_collection, "report.pdf");
		assertEquals("report.pdf", AppDriver.text(file, R.id.textViewFileName));
		assertEquals("Size:25B", AppDriver.text(file, R.id.textViewFileSize));
		AppDriver.click(file, R.id.btnDownload);
		Intent view = shadowOf(file).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(AppDriver.servers().baseUrl() + "/content/" + report, view.getDataString());
		file.finish();

		// not downloaded yet: the image page shows the download status picture
		ActivityDocument image = open(home, R.id.rdo_favorite, R.id.fragment_collection, "photo.png");
		String page = shadowOf((WebView) image.findViewById(R.id.webViewData)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.matches("(?s).*<img src=\"(waitingWIFI|downloadFailed|queuing|downloading)\\.png\".*"));
		image.finish();
		// pulling the list down syncs and downloads; the picture then shows from the cache
		pullToRefresh(home, R.id.fragment_collection);
		image = open(home, R.id.rdo_favorite, R.id.fragment_collection, "photo.png");
		final WebView web = (WebView) image.findViewById(R.id.webViewData);
		AppDriver.waitFor("picture", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				String shown = shadowOf(web).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*<img src=\"([^\"]*)\".*", "$1");
				return shown.startsWith("/") && Arrays.equals(PNG, readFile(shown));
			}
		});
	}

	/** Job 8: a voice note is fetched when first played, plays with its progress bar, and stops. */
	@Test
	public void voiceNotePlaysAndStops() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity home = signIn("dan@docs.test");
		api("POST", "asset", "{\"type\":\"VoiceNote\",\"id\":\"" + upload("memo.mp3", "audio/mpeg", new byte[4096]) + "\",\"name\":\"Memo\",\"filename\":\"memo.mp3\"}");
		final ActivityDocument doc = open(home, R.id.rdo_note, R.id.fragment_note, "Memo");
		assertEquals("Memo", AppDriver.text(doc, R.id.textDocTitle));
		AppDriver.click(doc, R.id.btn_play_record);
		AppDriver.waitFor("playing", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return doc.findViewById(R.id.btn_stop_play_record).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, doc.findViewById(R.id.btn_play_record).getVisibility());
		final CircleProgressBar progress = (CircleProgressBar) doc.findViewById(R.id.progress_play);
		assertEquals(View.VISIBLE, progress.getVisibility());
		AppDriver.waitFor("progress", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (Integer) ReflectionHelpers.getField(progress, "progress") > 0;
			}
		});
		AppDriver.click(doc, R.id.btn_stop_play_record);
		assertEquals(View.VISIBLE, doc.findViewById(R.id.btn_play_record).getVisibility());
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(0, (int) (Integer) ReflectionHelpers.getField(progress, "progress"));
	}

	/** Job 9: the star toggles the icon and the server's starred tag; a starred document is in the starred list. */
	@Test
	public void starAndUnstar() throws Exception {
		Activity home = signIn("eve@docs.test");
		final String docId = id(api("POST", "asset", "{\"type\":\"Note\",\"title\":\"Recipe\",\"body\":\"<p>flour</p>\"}"));
		ActivityDocument doc = open(home, R.id.rdo_note, R.id.fragment_note, "Recipe");
		assertEquals(R.drawable.toolbar_unfav, icon(doc, R.id.img_star));
		AppDriver.click(doc, R.id.img_star);
		assertEquals(R.drawable.toolbar_fav, icon(doc, R.id.img_star));
		assertEquals(doc.getString(R.string.toast_mark_star_succeed), ShadowToast.getTextOfLatestToast());
		waitForTags(docId, true);
		doc.finish();

		// Me > starred documents lists it; opened from there, the star takes it off again
		AppDriver.click(home, R.id.rdo_me);
		AppDriver.click(home, R.id.txt_me_favorite);
		Activity starred = AppDriver.next(KotgDocumentListFragmentActivity.class);
		doc = open(starred, (ListView) starred.findViewById(R.id.list), "Recipe");
		assertEquals(R.drawable.toolbar_fav, icon(doc, R.id.img_star));
		AppDriver.click(doc, R.id.img_star);
		assertEquals(R.drawable.toolbar_unfav, icon(doc, R.id.img_star));
		waitForTags(docId, false);
	}

	/** Job 11: highlight, annotate and remove through the action menu and the page bridge; the server keeps them. */
	@Test
	public void highlightAndAnnotate() throws Exception {
		Activity home = signIn("fay@docs.test");
		String page = upload("poem.html", "text/html", "<html><head><title>Poem</title></head><body><p>The sea is calm tonight.</p></body></html>".getBytes(StandardCharsets.UTF_8));
		final String docId = id(api("POST", "asset", "{\"type\":\"Web\",\"url\":\"" + AppDriver.servers().baseUrl() + "/content/" + page + "\"}"));
		ActivityDocument doc = open(home, R.id.rdo_favorite, R.id.fragment_collection, "Poem");
		WebView web = (WebView) doc.findViewById(R.id.webViewData);
		pageFinished(web);
		AnnotationListener bridge = (AnnotationListener) shadowOf(web).getJavascriptInterface("annotation");
		JSInstance selection = (JSInstance) shadowOf(web).getJavascriptInterface("JavaScriptInstance");

		// text selected, nothing marked yet: the menu offers highlight and add annotation
		AppDriver.click(doc, R.id.btn_more);
		assertEquals("javascript:getStatus()", script(web, "javascript:getStatus"));
		bridge.onGetStatus("{\"note\":false,\"highlight\":false}");
		assertEquals(Arrays.asList(R.string.text_view_doc_action_high_light, R.string.text_view_doc_action_add_annotation), menu());
		pick(R.string.text_view_doc_action_high_light);
		assertEquals("javascript:highlightSelectedText()", script(web, "javascript:highlight"));
		assertEquals("javascript:window.JavaScriptInstance.execute(serializedSelect());", script(web, "javascript:window.JavaScriptInstance"));
		final String highlighted = "{\"highlights\":[[4,7]],\"notes\":[]}";
		selection.execute(highlighted);
		waitForServer(docId, highlighted, "[]");

		// add an annotation: the page marks the selection and asks for the text
		AppDriver.click(doc, R.id.btn_more);
		bridge.onGetStatus("{\"note\":false,\"highlight\":false}");
		pick(R.string.text_view_doc_action_add_annotation);
		assertEquals("javascript:noteSelectedText()", script(web, "javascript:noteSelectedText"));
		bridge.onCreateAnnotation("note-1");
		ShadowLooper.idleMainLooper();
		ActivityInputAnnotation input = AppDriver.next(ActivityInputAnnotation.class);
		assertTrue(!input.findViewById(R.id.btnOK).isEnabled());
		AppDriver.type(input, R.id.editComment, "calm, not rough");
		AppDriver.click(input, R.id.btnOK);
		assertTrue(input.isFinishing());
		shadowOf(doc).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		final String annotated = "{\"highlights\":[[4,7]],\"notes\":[[8,12,\"note-1\"]]}";
		selection.execute(annotated);
		waitForServer(docId, annotated, "[{\"id\":\"note-1\",\"annotation\":\"calm, not rough\"}]");

		// the marks come back when the document is opened again
		doc.finish();
		doc = open(home, R.id.rdo_favorite, R.id.fragment_collection, "Poem");
		web = (WebView) doc.findViewById(R.id.webViewData);
		pageFinished(web);
		final WebView reopened = web;
		AppDriver.waitFor("marks restored", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				return script(reopened, "javascript:deserializedSelect(").contains("note-1");
			}
		});
		bridge = (AnnotationListener) shadowOf(web).getJavascriptInterface("annotation");
		selection = (JSInstance) shadowOf(web).getJavascriptInterface("JavaScriptInstance");

		// on the annotation: the menu offers only its removal; the page reports which one it removed
		AppDriver.click(doc, R.id.btn_more);
		bridge.onGetStatus("{\"note\":true,\"highlight\":false}");
		assertEquals(Arrays.asList(R.string.text_view_doc_action_remove_annotation), menu());
		pick(R.string.text_view_doc_action_remove_annotation);
		assertEquals("javascript:cancelNoteWasChoose()", script(web, "javascript:cancelNoteWasChoose"));
		bridge.onRemoveAnnotation("note-1");
		waitForServer(docId, annotated, "[]");

		// on the highlight: the menu offers only its removal
		AppDriver.click(doc, R.id.btn_more);
		bridge.onGetStatus("{\"note\":false,\"highlight\":true}");
		assertEquals(Arrays.asList(R.string.text_view_doc_action_remove_high_light), menu());
		pick(R.string.text_view_doc_action_remove_high_light);
		assertEquals("javascript:removeHighlightFromSelectedText()", script(web, "javascript:removeHighlight"));
		selection.execute("{\"highlights\":[],\"notes\":[]}");
		waitForServer(docId, "{\"highlights\":[],\"notes\":[]}", "[]");
	}

	/** Job 12: deleting a document from its screen asks first, then deletes it on the server; its row and notification go. */
	@Test
	public void deleteFromScreen() throws Exception {
		final Activity home = signIn("gus@docs.test");
		final String docId = id(api("POST", "asset", "{\"type\":\"Note\",\"title\":\"Minutes\",\"body\":\"<p>agreed</p>\"}"));
		ActivityDocument doc = open(home, R.id.rdo_note, R.id.fragment_note, "Minutes");
		// the notification the push listener shows for a shared document
		NotificationHelper.getInstance().notifyAsset(BralaVoDbUtil.getCurrentAsset(docId), "Hal: Minutes");
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getNotification(docId.hashCode()) != null);
		AppDriver.click(doc, R.id.viewDelete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(doc.getString(R.string.notice_delete_document), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(null, shadowOf(notifications).getNotification(docId.hashCode()));
		AppDriver.waitFor("deleted on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				Backend backend = AppDriver.servers().backend;
				synchronized (backend) {
					return backend.assets.get(backend.account(user).id).get(docId).deleted;
				}
			}
		});
		final ListView list = (ListView) home.getFragmentManager().findFragmentById(R.id.fragment_note).getView().findViewById(R.id.list);
		AppDriver.waitFor("row gone", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					if (list.getAdapter().getItem(i) != null) {
						return false;
					}
				}
				return true;
			}
		});
		assertTrue(doc.isFinishing());
	}

	/**
	 * Job 12: a swiped row of the legacy document list shows its delete button; confirming deletes
	 * the document on the server and reloads the list. (That list lives only in the legacy main
	 * screen, which the app itself never opens: the test opens it as the legacy dashboard would.)
	 */
	@Test
	public void deleteBySwipingRow() throws Exception {
		Activity home = signIn("hal@docs.test");
		final String docId = id(api("POST", "asset", "{\"type\":\"Note\",\"title\":\"Old list\",\"body\":\"<p>x</p>\"}"));
		AppDriver.waitFor("synced", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				return BralaVoDbUtil.getCurrentAsset(docId) != null;
			}
		});
		Intent legacy = new Intent(home, FragmentActivityMain.class).putExtra("highLightTagId", "note");
		Activity main = Robolectric.buildActivity(FragmentActivityMain.class, legacy).setup().get();
		final ListView list = (ListView) main.findViewById(android.R.id.list);
		AppDriver.waitFor("row", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() == 2;
			}
		});
		NotificationHelper.getInstance().notifyAsset(BralaVoDbUtil.getCurrentAsset(docId), "Old list");
		View row = list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int x = 290; x >= 100; x -= 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y, 0));
		final View swiped = row;
		final View delete = row.findViewById(R.id.rightDelete);
		AppDriver.waitFor("delete button shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return swiped.getScrollX() == delete.getWidth();
			}
		});
		delete.performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.notice_delete_document), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(null, shadowOf(notifications).getNotification(docId.hashCode()));
		AppDriver.waitFor("deleted on the server and row gone", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				Backend backend = AppDriver.servers().backend;
				synchronized (backend) {
					return backend.assets.get(backend.account(user).id).get(docId).deleted && list.getAdapter().getCount() == 1;
				}
			}
		});
	}

	// ---- helpers

	/** The actions of the open action menu, as their text resources. */
	private static List<Integer> menu() {
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		List<Integer> out = new java.util.ArrayList<Integer>();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			out.add((int) items.getAdapter().getItemId(i));
		}
		return out;
	}

	/** Taps the action of the open action menu. */
	private static void pick(int action) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView items = (ListView) popup.getContentView().findViewById(R.id.listView);
		int position = menu().indexOf(action);
		assertTrue("action in the menu", position >= 0);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, action);
		assertTrue(!popup.isShowing());
	}

	/** Waits until the server's asset holds the serialized selection and the annotations (as JSON). */
	private static void waitForServer(final String docId, final String highlight, final String annotation) {
		AppDriver.waitFor("highlight " + highlight + " and annotation " + annotation, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Backend backend = AppDriver.servers().backend;
				synchronized (backend) {
					Backend.Asset a = backend.assets.get(backend.account(user).id).get(docId);
					return a.highlight.equals(Arrays.asList(highlight)) && a.annotation.equals(annotation);
				}
			}
		});
	}

	private static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Waits until the server's asset carries the starred tag (or no longer does). */
	private static void waitForTags(final String docId, final boolean starred) {
		AppDriver.waitFor("starred on the server: " + starred, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Backend backend = AppDriver.servers().backend;
				synchronized (backend) {
					return backend.assets.get(backend.account(user).id).get(docId).tags.contains("starred") == starred;
				}
			}
		});
	}

	/** Pulls the list of the given home fragment down, as the user's drag does. */
	private static void pullToRefresh(Activity home, int fragment) {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.getFragmentManager().findFragmentById(fragment).getView().findViewById(R.id.lay_swipe_refresh);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		final SwipeRefreshLayout layout = swipe;
		AppDriver.waitFor("refresh", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				return !layout.isRefreshing();
			}
		});
	}

	private static byte[] readFile(String path) {
		try {
			return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path));
		} catch (java.io.IOException e) {
			return null;
		}
	}

	private static Activity signIn(String email) {
		user = email;
		return AppDriver.signIn(email);
	}

	private static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	/** Uploads a file as Ann's other client would (multipart), returning the upload id. */
	private static String upload(String name, String type, byte[] data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.servers().apiUrl() + "fileupload").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Authorization", "Bearer " + AppDriver.servers().backend.tokensOf(user).get(0));
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(data);
			out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(201, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The last script the app ran in the page that starts with the prefix, or "". */
	private static String script(WebView web, String prefix) {
		List<String> scripts = ((PageScripts) Shadow.extract(web)).scripts;
		for (int i = scripts.size() - 1; i >= 0; i--) {
			if (scripts.get(i).startsWith(prefix)) {
				return scripts.get(i);
			}
		}
		return "";
	}

	private static void pageFinished(WebView web) {
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
	}

	/** Syncs, then taps the document's row in the list of the given home tab and opens the document screen. */
	public static ActivityDocument open(Activity home, int tab, int fragment, final String title) {
		runServices();
		AppDriver.click(home, tab);
		return open(home, (ListView) home.getFragmentManager().findFragmentById(fragment).getView().findViewById(R.id.list), title);
	}

	/** Taps the document's row in the list and opens the document screen. */
	public static ActivityDocument open(Activity screen, final ListView list, final String title) {
		int row = row(list, title);
		list.performItemClick(null, row, row);
		return AppDriver.next(ActivityDocument.class);
	}

	/** Waits for the row of the document in the list; returns its position. */
	public static int row(final ListView list, final String title) {
		final int[] row = { -1 };
		AppDriver.waitFor("row " + title, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				runServices();
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					AssetDetail a = (AssetDetail) list.getAdapter().getItem(i);
					if (a != null && (title.equals(a.docWebTitle) || title.equals(a.docImageName))) {
						row[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return row[0];
	}

	/** The running services, one instance per class, as the system keeps them. */
	public static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();

	/** Runs the services the app has started, as the system would: a started service gets each later start too. */
	public static void runServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				ServiceController<? extends Service> running = services.get(type);
				if (running == null || shadowOf(running.get()).isStoppedBySelf()) {
					running = Robolectric.buildService(type, intent).create();
					services.put(type, running);
				}
				running.withIntent(intent).startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Calls the backend's API as the user (to set up what another client of theirs would have stored). */
	private static String api(String method, String path, String body) throws Exception {
		return api(user, method, path, body);
	}

	/** Calls the backend's API as the given account, signing it in first when it has no token. */
	public static String api(String email, String method, String path, String body) throws Exception {
		if (AppDriver.servers().backend.tokensOf(email).isEmpty()) {
			HttpURLConnection login = (HttpURLConnection) new URL(AppDriver.servers().apiUrl() + "account/default/token").openConnection();
			login.setRequestMethod("POST");
			login.setDoOutput(true);
			login.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = login.getOutputStream()) {
				out.write(("grant_type=password&username=" + email + "&password=" + AppDriver.PASSWORD).getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, login.getResponseCode());
		}
		HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.servers().apiUrl() + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", "Bearer " + AppDriver.servers().backend.tokensOf(email).get(0));
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		assertTrue(method + " " + path + ": " + c.getResponseCode(), c.getResponseCode() < 300);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static String id(String json) {
		return json.replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
	}
}
