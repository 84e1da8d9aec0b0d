package com.bralavo.jobs.ck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.adapter.ContactAdapter;
import com.bralavo.config.AppSetting;
import com.bralavo.model.CommentMessage;
import com.bralavo.model.Contact;
import com.bralavo.model.DocumentAsset;
import com.bralavo.model.TagCount;
import com.bralavo.service.ClearService;
import com.bralavo.service.DownloadService;
import com.bralavo.service.InitDataService;
import com.bralavo.service.UploadService;
import com.bralavo.ui.activity.CommentListActivity;
import com.bralavo.ui.activity.ContactDetailActivity;
import com.bralavo.ui.activity.DocumentActivity;
import com.bralavo.ui.activity.HelpActivity;
import com.bralavo.ui.activity.HomeActivity;
import com.bralavo.ui.activity.TabInputActivity;
import com.bralavo.ui.fragment.MeItemActivity;
import com.bralavo.util.CommonUtils;

import bralavo.ui.activity.ActivityCCILogin;
import bralavo.ui.activity.ActivityCaptureUrl;
import bralavo.ui.activity.ActivityCreateNote;
import bralavo.ui.activity.ActivityPreLogin;
import bralavo.ui.activity.ActivitySelectContactForShareDocument;
import bralavo.ui.activity.ActivitySelectTag;
import bralavo.ui.activity.ActivityShareDocument;
import com.bralavo.jobs.background.DownloadTest;
import com.bralavo.jobs.tags.TagsTest;
import server.Backend;
import server.ReplacementServers;

@RunWith(RobolectricTestRunner.class)
public class CkJobsTest {

	/** The CK sign-in: the tenant lookup maps the e-mail to a company server, the web sign-in leads to the CK home. */
	@Test
	public void ckSignInOpensCkHome() throws Exception {
		HomeActivity home = ckSignIn("cora@firm.test");
		assertTrue(AppSetting.isCkServer());
		assertEquals(AppDriver.servers().baseUrl(), AppSetting.getBaseUrl());
		assertTrue(AppDriver.servers().backend.tokensOf("cora@firm.test").contains(AppSetting.getAuthToken()));
		assertEquals(AppDriver.servers().backend.account("cora@firm.test").id, AppSetting.getAccountId());
		assertTrue(AppSetting.getCookies().contains(";tenant-token="));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rg_tabbar).getVisibility());

		// Job 5 on a company server: started again, the stored session reopens the CK home.
		home.finish();
		AppDriver.launch();
		AppDriver.next(HomeActivity.class);
	}

	/**
	 * The CK sign-in's failing branch: a refresh token the company's server does not know (a
	 * stale cookie) is refused; the user sees "login failed" and stays on the sign-in page.
	 */
	@Test
	public void ckSignInWithRefusedTokenFails() throws Exception {
		final ReplacementServers s = AppDriver.servers();
		s.backend.createAccount("rex@firm.test", "rex", AppDriver.PASSWORD);
		String login = "https://127.0.0.1/idb/login";
		s.fixedHosts.mapEmail("rex@firm.test", s.baseUrl(), login + "?client=mobile");
		final Activity preLogin = AppDriver.launch();
		AppDriver.waitFor("e-mail form", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return preLogin.findViewById(R.id.layoutContainer).getVisibility() == View.VISIBLE;
			}
		});
		AppDriver.type(preLogin, R.id.editUsername, "rex@firm.test");
		AppDriver.click(preLogin, R.id.btnContinue);
		final ActivityCCILogin cci = AppDriver.next(ActivityCCILogin.class);
		WebView web = (WebView) cci.findViewById(R.id.webView);
		CookieManager.getInstance().setCookie(login, "tenant-token=firm0001; Path=/");
		CookieManager.getInstance().setCookie(login, "refresh-token=unknown0123; Path=/");
		CookieManager.getInstance().setCookie(login, "auth-token=unknown4567; Path=/");
		shadowOf(web).getWebViewClient().onPageStarted(web, login, null);
		AppDriver.waitFor("login failed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cci.getString(R.string.toast_login_failed).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(!cci.isFinishing());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Documents: a note the server holds is listed under Notes and opens; its body is downloaded
	 * and rendered; a star on it is kept by the server.
	 */
	@Test
	public void documentsListOpenAndStar() throws Exception {
		final HomeActivity home = ckSignIn("dan@firm.test");
		final String docId = call("POST", "/knowledgecenter/kotg/asset",
				"{\"type\":\"Note\",\"title\":\"Plan\",\"body\":\"<p>first steps</p>\"}", 201);
		runServices();
		final DocumentActivity doc = openNote(home, "Plan");
		assertEquals("Plan", AppDriver.text(doc, R.id.document_title));
		// the body is downloaded (with the session cookie) and rendered
		runServices();
		AppDriver.waitFor("body rendered", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String url = shadowOf((WebView) doc.findViewById(R.id.webViewData)).getLastLoadedUrl();
				return url != null && url.startsWith("javascript:render(") && url.contains("first steps");
			}
		});
		// the download run ends with the "sync complete" notification
		final NotificationManager nm = (NotificationManager) doc.getSystemService(Context.NOTIFICATION_SERVICE);
		AppDriver.waitFor("sync complete notification", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Notification n = shadowOf(nm).getNotification(1000);
				return n != null && doc.getString(R.string.notification_complete_sync_ticker_text).equals(String.valueOf(n.tickerText));
			}
		});
		AppDriver.click(doc, R.id.viewStar);
		AppDriver.waitFor("star kept", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return asset("dan@firm.test", docId).tags.contains("starred");
			}
		});
	}

	/**
	 * Documents: from the CK document screen, the tag screen lists the account's tags (the note's
	 * tag kept, a new one added); the share screen's picker lists its groups (a share to a group
	 * reaches its member); the note opens in the editor with its text and is saved edited.
	 */
	@Test
	public void documentTagShareAndEditNote() throws Exception {
		final HomeActivity home = ckSignIn("fay@firm.test");
		AppDriver.servers().backend.createAccount("gus@firm.test", "gus", AppDriver.PASSWORD);
		final String docId = call("POST", "/knowledgecenter/kotg/asset", "{\"type\":\"Note\",\"title\":\"Plan\",\"body\":\"<p>first steps</p>\"}", 201);
		final String urgent = call("POST", "/knowledgecenter/kotg/tag/", "{\"label\":\"urgent\"}", 201);
		call("PUT", "/knowledgecenter/kotg/asset/" + docId + "/tags/" + urgent, null, 204);
		String team = call("POST", "/knowledgecenter/kotg/contact-group/", "{\"name\":\"team\"}", 201);
		call("PUT", "/knowledgecenter/kotg/contact/gus%40firm.test", "{\"name\":\"gus\",\"groups\":[\"" + team + "\"]}", 200);
		runServices();
		final DocumentActivity doc = openNote(home, "Plan");
		runServices();

		AppDriver.click(doc, R.id.viewAddTag);
		ActivitySelectTag tags = AppDriver.next(ActivitySelectTag.class);
		assertTrue(TagsTest.findRow((ListView) tags.findViewById(R.id.listViewTag), R.id.textViewUserTagName, "urgent") != null);
		AppDriver.type(tags, R.id.autoEditTagName, "later");
		AppDriver.click(tags, R.id.btnOK);
		AppDriver.click(tags, R.id.btnSave);
		TagsTest.returnResult(doc, tags);
		AppDriver.waitFor("tags kept", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> on = asset("fay@firm.test", docId).tags;
				for (Backend.Tag t : AppDriver.servers().backend.tagsOf("fay@firm.test")) {
					if (t.label.equals("later")) {
						return on.contains(urgent) && on.contains(t.id);
					}
				}
				return false;
			}
		});

		AppDriver.click(doc, R.id.viewShare);
		ActivityShareDocument share = AppDriver.next(ActivityShareDocument.class);
		AppDriver.click(share, R.id.btnAddContact);
		ActivitySelectContactForShareDocument picker = AppDriver.next(ActivitySelectContactForShareDocument.class);
		TagsTest.findRow((android.view.ViewGroup) picker.findViewById(R.id.listViewGroup), R.id.textViewGroup, "team").findViewById(R.id.checkGroup).performClick();
		AppDriver.click(picker, R.id.btnSelectOK);
		TagsTest.returnResult(share, picker);
		assertEquals("team", AppDriver.text(share, R.id.textViewSelectdContact));
		AppDriver.click(share, R.id.btnShareOK);
		TagsTest.returnResult(doc, share);
		AppDriver.waitFor("shared to the group's member", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return asset("gus@firm.test", docId) != null;
			}
		});

		doc.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.edit_document));
		final ActivityCreateNote edit = AppDriver.next(ActivityCreateNote.class);
		assertEquals("Plan", AppDriver.text(edit, R.id.editNoteTitle));
		AppDriver.waitFor("note text", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.editNoteContent.getText().toString().contains("first steps");
			}
		});
		AppDriver.type(edit, R.id.editNoteTitle, "Plan B");
		AppDriver.click(edit, R.id.btnSave);
		AppDriver.waitFor("edit kept", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Plan B".equals(AppDriver.servers().backend.document(docId).title);
			}
		});
	}

	/**
	 * Documents: deleting from the document screen moves it on to the list's neighbour; deleting
	 * from the list's multi-select mode empties the list. The server drops both.
	 */
	@Test
	public void documentsDeleteFromScreenAndFromList() throws Exception {
		final HomeActivity home = ckSignIn("eve@firm.test");
		final String plan = call("POST", "/knowledgecenter/kotg/asset", "{\"type\":\"Note\",\"title\":\"Plan\",\"body\":\"a\"}", 201);
		final String budget = call("POST", "/knowledgecenter/kotg/asset", "{\"type\":\"Note\",\"title\":\"Budget\",\"body\":\"b\"}", 201);
		runServices();
		tap(home, R.id.tab_notes);
		AppDriver.waitFor("two note rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(home) == 3;
			}
		});
		shadowOf((ListView) home.findViewById(android.R.id.list)).performItemClick(rowOf(home, "Plan"));
		final DocumentActivity doc = AppDriver.next(DocumentActivity.class);
		assertEquals("Plan", AppDriver.text(doc, R.id.document_title));
		AppDriver.click(doc, R.id.viewDelete);
		confirm();
		AppDriver.waitFor("neighbour shown, Plan dropped", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Budget".equals(AppDriver.text(doc, R.id.document_title)) && asset("eve@firm.test", plan).deleted;
			}
		});
		doc.finish();

		AppDriver.waitFor("one note row", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(home) == 2;
			}
		});
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// a long press checks the row and starts the multi-select mode
		list.setItemChecked(1, true);
		ActionMode mode = actionMode(list);
		mode.getMenu().performIdentifierAction(R.id.item_delete, 0);
		AppDriver.waitFor("list empty, Budget dropped", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(home) == 1 && asset("eve@firm.test", budget).deleted;
			}
		});
		assertEquals(View.VISIBLE, home.findViewById(R.id.empty).getVisibility());
		assertEquals(home.getString(R.string.text_view_content_empty_my_notes), AppDriver.text(home, R.id.empty_text));
	}

	/**
	 * Documents, the list's rules: a pull to refresh brings what the server got since; the sort
	 * list orders by name (both ways); the search header keeps the rows whose title matches,
	 * whatever the case.
	 */
	@Test
	public void documentsRefreshSortAndSearch() throws Exception {
		final HomeActivity home = ckSignIn("jon@firm.test");
		call("POST", "/knowledgecenter/kotg/asset", "{\"type\":\"Note\",\"title\":\"beta\",\"body\":\"b\"}", 201);
		call("POST", "/knowledgecenter/kotg/asset", "{\"type\":\"Note\",\"title\":\"Alpha\",\"body\":\"a\"}", 201);
		runServices();
		tap(home, R.id.tab_notes);
		AppDriver.waitFor("two note rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(home) == 3;
			}
		});
		call("POST", "/knowledgecenter/kotg/asset", "{\"type\":\"Note\",\"title\":\"Gamma\",\"body\":\"g\"}", 201);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_container);
		java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
		AppDriver.waitFor("refreshed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(home) == 4;
			}
		});

		Spinner sort = (Spinner) home.findViewById(R.id.toolbar_spinner);
		assertEquals(View.VISIBLE, sort.getVisibility());
		sort.setSelection(0);
		AppDriver.waitFor("name A-Z", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(home).equals(java.util.Arrays.asList("Alpha", "beta", "Gamma"));
			}
		});
		sort.setSelection(1);
		AppDriver.waitFor("name Z-A", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(home).equals(java.util.Arrays.asList("Gamma", "beta", "Alpha"));
			}
		});

		AppDriver.type(home, R.id.document_search_bar, "MM");
		assertEquals(java.util.Arrays.asList("Gamma"), titles(home));
	}

	/**
	 * Documents, the CK home's new-note and capture menus (stack B's screens, saving through
	 * this stack's queue and database): the server keeps both, the lists show them.
	 */
	@Test
	public void documentsNewNoteAndCapture() throws Exception {
		final HomeActivity home = ckSignIn("kim@firm.test");
		// a page to capture: the one the server serves for a note it holds
		String sourceId = call("POST", "/knowledgecenter/kotg/asset", "{\"type\":\"Note\",\"title\":\"Source\",\"body\":\"<p>page</p>\"}", 201);
		final String page = AppDriver.servers().baseUrl() + "/content/" + AppDriver.servers().backend.document(sourceId).contentId;
		runServices();
		AppDriver.waitFor("collections list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(home) == 1;
			}
		});
		shadowOf(home).clickMenuItem(R.id.imageCaptureURL);
		final ActivityCaptureUrl capture = AppDriver.next(ActivityCaptureUrl.class);
		AppDriver.type(capture, R.id.editURL, page);
		AppDriver.click(capture, R.id.btnCapture);
		AppDriver.waitFor("capture listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return capture.getString(R.string.toast_url_capture_succeed).equals(ShadowToast.getTextOfLatestToast())
						&& rows(home) == 2;
			}
		});
		Backend b = AppDriver.servers().backend;
		boolean kept = false;
		synchronized (b) {
			for (Backend.Asset x : b.assetsOf("kim@firm.test")) {
				kept |= page.equals(b.document(x.id).url) && x.tags.contains("favorite");
			}
		}
		assertTrue(kept);

		tap(home, R.id.tab_notes);
		AppDriver.waitFor("notes list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(home).equals(java.util.Arrays.asList("Source"));
			}
		});
		shadowOf(home).clickMenuItem(R.id.imageNewNote);
		ActivityCreateNote note = AppDriver.next(ActivityCreateNote.class);
		AppDriver.type(note, R.id.editNoteTitle, "Ideas");
		AppDriver.type(note, R.id.editNoteContent, "grow tomatoes");
		AppDriver.click(note, R.id.btnSave);
		final Backend.Doc[] ideas = new Backend.Doc[1];
		AppDriver.waitFor("note kept and listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Backend.Asset x : AppDriver.servers().backend.assetsOf("kim@firm.test")) {
					if ("Ideas".equals(AppDriver.servers().backend.document(x.id).title)) {
						ideas[0] = AppDriver.servers().backend.document(x.id);
					}
				}
				return ideas[0] != null && titles(home).contains("Ideas");
			}
		});
		assertTrue(ideas[0].body, ideas[0].body.contains("grow tomatoes"));
	}

	/**
	 * Documents, a file: picked from the Collections menu it is uploaded (the upload service)
	 * and listed; opened, its download goes to the system download manager with the session
	 * cookie.
	 */
	@Test
	public void documentsUploadFileAndDownloadIt() throws Exception {
		final HomeActivity home = ckSignIn("max@firm.test");
		runServices();
		AppDriver.waitFor("collections list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(home) == 1;
			}
		});
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.txt");
		file.getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), "quarterly numbers".getBytes(StandardCharsets.UTF_8));
		shadowOf(home).clickMenuItem(R.id.imageUploadFile);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		runServices();
		AppDriver.waitFor("file listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(home) == 2;
			}
		});
		Backend.Doc doc = AppDriver.servers().backend.document(AppDriver.servers().backend.assetsOf("max@firm.test").get(0).id);
		assertEquals("report.txt", doc.name);
		assertEquals("quarterly numbers", new String(AppDriver.servers().backend.contents.get(doc.contentId).bytes, StandardCharsets.UTF_8));

		shadowOf((ListView) home.findViewById(android.R.id.list)).performItemClick(1);
		DocumentActivity opened = AppDriver.next(DocumentActivity.class);
		AppDriver.click(opened, R.id.btnDownload);
		DownloadManager dm = (DownloadManager) opened.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request enqueued = null;
		for (long id = 0; enqueued == null && id < 3; id++) {
			enqueued = shadowOf(dm).getRequest(id);
		}
		ShadowDownloadManager.ShadowRequest request = shadowOf(enqueued);
		assertEquals(AppDriver.servers().baseUrl() + "/content/" + doc.contentId, request.getUri().toString());
		boolean cookie = false;
		for (android.util.Pair<String, String> h : request.getRequestHeaders()) {
			cookie |= h.first.equals("Cookie") && h.second.contains("auth-token=" + AppSetting.getAuthToken());
		}
		assertTrue(cookie);
	}

	/** The titles of the rows the tab shows now, in order. */
	private static List<String> titles(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		List<String> l = new java.util.ArrayList<String>();
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DocumentAsset) {
				l.add(((DocumentAsset) item).docWebTitle);
			}
		}
		return l;
	}

	/** Job 24, CK comments: from a document, post, reply, like and delete on the CK comment calls. */
	@Test
	public void commentsPostReplyLikeDelete() throws Exception {
		final HomeActivity home = ckSignIn("fay@firm.test");
		final String docId = call("POST", "/knowledgecenter/kotg/asset", "{\"type\":\"Note\",\"title\":\"Memo\",\"body\":\"m\"}", 201);
		runServices();
		DocumentActivity doc = openNote(home, "Memo");
		AppDriver.click(doc, R.id.btnComment);
		final CommentListActivity comments = AppDriver.next(CommentListActivity.class);
		final ListView list = (ListView) comments.findViewById(R.id.listViewComment);

		AppDriver.type(comments, R.id.editComment, "Looks good");
		AppDriver.click(comments, R.id.btnOK);
		AppDriver.waitFor("comment listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		final Backend.CkComment first = ckComments(docId).get(0);
		assertEquals("Looks good", first.comment);
		assertEquals("note", first.entityType);
		assertEquals("fay@firm.test", first.account);

		// reply: the input is prefilled with the author, the reply goes to the thread
		shadowOf(list).performItemClick(commentRow(list, "Looks good"));
		popupClick(R.id.btnComment);
		assertEquals("@fay@firm.test", AppDriver.text(comments, R.id.editComment));
		AppDriver.type(comments, R.id.editComment, "@fay@firm.test agreed");
		AppDriver.click(comments, R.id.btnOK);
		AppDriver.waitFor("reply listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		Backend.CkComment reply = ckComments(docId).get(1);
		assertEquals(first.id, reply.replyTo);
		assertEquals(first.id, reply.topic);
		assertTrue(reply.comment, reply.comment.contains("<a href='#/user/fay@firm.test'>@fay@firm.test</a>"));
		View replyRow = list.getAdapter().getView(commentRow(list, reply.comment), null, list);
		assertEquals("shown without markup", "@fay@firm.test agreed", ((TextView) replyRow.findViewById(R.id.textViewComment)).getText().toString());

		// like the first comment
		shadowOf(list).performItemClick(commentRow(list, "Looks good"));
		popupClick(R.id.btnFavorite);
		AppDriver.waitFor("like kept", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ckComments(docId).get(0).likes.contains("fay@firm.test");
			}
		});

		// delete the reply
		shadowOf(list).performItemClick(commentRow(list, reply.comment));
		popupClick(R.id.btnDelete);
		AppDriver.waitFor("reply gone", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ckComments(docId).size() == 1 && list.getAdapter().getCount() == 1;
			}
		});
	}

	/**
	 * Me: the tab shows the account; its profile screen shows the profile and the cache size,
	 * clears the cache, and logs out (the server hears of the device's wipe, the launcher opens).
	 */
	@Test
	public void meProfileCacheAndLogOut() throws Exception {
		final HomeActivity home = ckSignIn("hal@firm.test");
		call("POST", "/knowledgecenter/kotg/asset", "{\"type\":\"Note\",\"title\":\"Cached\",\"body\":\"<p>kept here</p>\"}", 201);
		runServices();
		tap(home, R.id.tab_me);
		assertEquals(home.getString(R.string.title_me_fragment), AppDriver.text(home, R.id.toolbar_title));
		assertEquals("hal", AppDriver.text(home, R.id.me_name));
		assertEquals("hal@firm.test", AppDriver.text(home, R.id.me_email));
		// the sync queued the note's body; its download fills the cache
		AppDriver.waitFor("sync done", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
			}
		});
		runServices();
		final File cache = home.getExternalFilesDir("cmk/content");
		AppDriver.waitFor("body downloaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the whole round: the body's content type is written after the body
				return DownloadTest.broadcasts("android_download_service_download_transaction_complete") > 0 && folderSize(cache) > 0;
			}
		});

		AppDriver.click(home, R.id.me_header);
		final MeItemActivity profile = AppDriver.next(MeItemActivity.class);
		assertEquals("hal", AppDriver.text(profile, R.id.contact_name));
		assertEquals("hal@firm.test", AppDriver.text(profile, R.id.contact_email));
		final String size = "(" + CommonUtils.formatFileSize(folderSize(cache)) + ")";
		AppDriver.waitFor("cache size", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return size.equals(AppDriver.text(profile, R.id.textViewCacheSize));
			}
		});
		AppDriver.click(profile, R.id.clear_cache);
		assertEquals(profile.getString(R.string.toast_begin_clear_cache), ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor("cache cleared", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return profile.findViewById(R.id.clear_cache).isEnabled() && !size.equals(AppDriver.text(profile, R.id.textViewCacheSize));
			}
		});
		assertEquals(0, folderSize(cache));

		AppDriver.click(profile, R.id.log_out);
		confirm();
		runServices();
		AppDriver.next(ActivityPreLogin.class);
		assertEquals("", AppSetting.getAuthToken());
		assertTrue(AppDriver.servers().backend.devicesOf("hal@firm.test").get(0).wiped);
	}

	/**
	 * Me, tags: a tag added from the tag list (through the text input screen) is kept by the
	 * server and listed; its row opens the tag's documents. Leaving the input screen by the up
	 * button with text typed asks first, and then adds nothing.
	 */
	@Test
	public void meTagsAdd() throws Exception {
		final HomeActivity home = ckSignIn("lea@firm.test");
		runServices();
		tap(home, R.id.tab_me);
		AppDriver.click(home, R.id.me_tags);
		final MeItemActivity tagsScreen = AppDriver.next(MeItemActivity.class);
		assertEquals(tagsScreen.getString(R.string.title_tags), String.valueOf(tagsScreen.getTitle()));

		// up with text typed: asks, then leaves without a tag
		shadowOf(tagsScreen).clickMenuItem(R.id.add_tag);
		TabInputActivity input = AppDriver.next(TabInputActivity.class);
		AppDriver.type(input, R.id.editTagName, "Draft");
		shadowOf(input).clickMenuItem(android.R.id.home);
		confirm();
		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(input).getResultCode());

		shadowOf(tagsScreen).clickMenuItem(R.id.add_tag);
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		input = AppDriver.next(TabInputActivity.class);
		assertEquals(tagsScreen.getString(R.string.title_text_add_tag), String.valueOf(input.getTitle()));
		AppDriver.type(input, R.id.editTagName, "Travel");
		AppDriver.click(input, R.id.btnSave);
		assertTrue(input.isFinishing());
		shadowOf(tagsScreen).receiveResult(asked, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		AppDriver.waitFor("tag kept", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppDriver.servers().backend.tagsOf("lea@firm.test").size() == 1;
			}
		});
		assertEquals("Travel", AppDriver.servers().backend.tagsOf("lea@firm.test").get(0).label);
		final ListView list = (ListView) tagsScreen.findViewById(R.id.listViewTag);
		AppDriver.waitFor("tag listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tagRow(list, "Travel") >= 0;
			}
		});
		shadowOf(list).performItemClick(tagRow(list, "Travel"));
		final com.bralavo.ui.activity.ActivityDocumentListOfTag ofTag = AppDriver.next(com.bralavo.ui.activity.ActivityDocumentListOfTag.class);
		AppDriver.waitFor("the tag's (empty) document list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ofTag.findViewById(R.id.textViewEmpty).getVisibility() == View.VISIBLE;
			}
		});
	}

	private static int tagRow(ListView list, String label) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof TagCount && label.equals(((TagCount) item).tag.tagLabel)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Me, language and about: a language chosen on the language screen restarts the CK home in
	 * that language; About shows the version and opens
	 * the help screen.
	 */
	@Test
	public void meLanguageAboutAndHelp() throws Exception {
		final HomeActivity home = ckSignIn("ned@firm.test");
		runServices();
		tap(home, R.id.tab_me);
		AppDriver.click(home, R.id.me_language);
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		MeItemActivity language = AppDriver.next(MeItemActivity.class);
		assertEquals(language.getString(R.string.title_text_language), String.valueOf(language.getTitle()));
		tap(language, R.id.radioLanguageChCn);
		shadowOf(language).clickMenuItem(R.id.language_done);
		assertTrue(language.isFinishing());
		Locale before = home.getResources().getConfiguration().locale;
		try {
			shadowOf(home).receiveResult(asked, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());
			Intent restart = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			HomeActivity restarted = AppDriver.next(HomeActivity.class);
			assertEquals("action_restart_user_home", restart.getAction());
			assertEquals(Locale.SIMPLIFIED_CHINESE, home.getResources().getConfiguration().locale);
			assertEquals("shown in Chinese", "我", AppDriver.text(restarted, R.id.tab_me));
		} finally {
			Configuration config = home.getResources().getConfiguration();
			config.locale = before;
			home.getResources().updateConfiguration(config, home.getResources().getDisplayMetrics());
		}

		AppDriver.click(home, R.id.me_about);
		MeItemActivity about = AppDriver.next(MeItemActivity.class);
		assertTrue(AppDriver.text(about, R.id.textViewVersion).startsWith(about.getString(R.string.text_view_version_name)));
		AppDriver.click(about, R.id.textViewHelp);
		HelpActivity help = AppDriver.next(HelpActivity.class);
		assertEquals(View.VISIBLE, help.findViewById(R.id.toolbar_actionbar).getVisibility());
	}

	/**
	 * Me, shared: a note a colleague shares with this account is listed on the "shared to me"
	 * tab of the shared screen, with the sharer's name (known from the people directory) and
	 * comment.
	 */
	@Test
	public void meSharedToMe() throws Exception {
		// a colleague from the company directory (people with a profession are listed there)
		Backend.Account colleague = AppDriver.servers().backend.createAccount("ora@firm.test", "Ora", AppDriver.PASSWORD);
		synchronized (AppDriver.servers().backend) {
			colleague.profession = "Analyst";
		}
		final HomeActivity home = ckSignIn("pat@firm.test");
		String answer = callAs(null, "POST", "/service/v2/account/default/token",
				"grant_type=password&username=ora%40firm.test&password=" + AppDriver.PASSWORD, 200);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"access_token\"\\s*:\\s*\"([^\"]*)\"").matcher(answer);
		assertTrue(answer, m.find());
		String ora = m.group(1);
		String docId = callAs(ora, "POST", "/knowledgecenter/kotg/asset", "{\"type\":\"Note\",\"title\":\"Minutes\",\"body\":\"m\"}", 201);
		callAs(ora, "POST", "/knowledgecenter/kotg/share/document",
				"{\"recipient\":[\"pat@firm.test\"],\"comment\":\"for you\",\"documentId\":\"" + docId + "\"}", 200);
		runServices();
		final String oraId = colleague.id;
		AppDriver.waitFor("directory synced", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return com.bralavo.database.AppDatabase.getInstance().getAccount(oraId) != null;
			}
		});
		tap(home, R.id.tab_me);
		AppDriver.click(home, R.id.me_shared);
		final MeItemActivity shared = AppDriver.next(MeItemActivity.class);
		assertEquals(shared.getString(R.string.title_shared), String.valueOf(shared.getTitle()));
		AppDriver.waitFor("shared note listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(shared).equals(java.util.Arrays.asList("Minutes"));
			}
		});
		DocumentAsset row = (DocumentAsset) ((ListView) shared.findViewById(android.R.id.list)).getAdapter().getItem(1);
		assertEquals("Ora", row.docThumbnail);
		assertEquals("for you", row.sourceComment);
	}

	private static long folderSize(File dir) {
		long n = 0;
		File[] files = dir == null ? null : dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			n += files[i].isDirectory() ? folderSize(files[i]) : files[i].length();
		}
		return n;
	}

	/**
	 * Job 27, people directory: the people with a profession (not the user, who has none), by
	 * name; a tap opens the profile from the directory.
	 */
	@Test
	public void peopleDirectoryAndProfile() throws Exception {
		Backend b = AppDriver.servers().backend;
		Backend.Account zoe = b.createAccount("zoe@firm.test", "Zoe Young", "x12345");
		Backend.Account adam = b.createAccount("adam@firm.test", "Adam Brown", "x12345");
		synchronized (b) {
			zoe.profession = "Lawyer";
			adam.profession = "Engineer";
			adam.phoneNumber = "555-0101";
			adam.tenant = "Firm";
		}
		final HomeActivity home = ckSignIn("gus@firm.test");
		tap(home, R.id.tab_people);
		assertEquals(home.getString(R.string.title_people_fragment), AppDriver.text(home, R.id.toolbar_title));
		final ListView list = (ListView) home.findViewById(R.id.mListView);
		// by name, whoever else the directory holds
		AppDriver.waitFor("Adam, then Zoe", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> names = people(list);
				return names.contains("Adam Brown") && names.indexOf("Adam Brown") < names.indexOf("Zoe Young");
			}
		});
		assertTrue(!people(list).contains("gus"));
		// the first row's section letter is pinned over the list
		AppDriver.waitFor("section letter pinned", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView header = ReflectionHelpers.getField(list, "header");
				return header != null && people(list).get(0).substring(0, 1).toUpperCase().equals(String.valueOf(header.getText()));
			}
		});
		shadowOf(list).performItemClick(people(list).indexOf("Adam Brown"));
		final ContactDetailActivity profile = AppDriver.next(ContactDetailActivity.class);
		AppDriver.waitFor("profile shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "555-0101".equals(AppDriver.text(profile, R.id.contact_phone_number));
			}
		});
		assertEquals("Adam Brown", AppDriver.text(profile, R.id.contact_name));
		assertEquals("adam@firm.test", AppDriver.text(profile, R.id.contact_email));
		assertEquals("Engineer", AppDriver.text(profile, R.id.contact_profession));
		assertEquals("Firm", AppDriver.text(profile, R.id.contact_organization));

		// a reload that brings a new person counts the sections again: each row's letter is its own
		Backend.Account bea = b.createAccount("bea@firm.test", "Bea Cole", "x12345");
		synchronized (b) {
			bea.profession = "Nurse";
		}
		profile.finish();
		tap(home, R.id.tab_me);
		tap(home, R.id.tab_people);
		final ListView again = (ListView) home.findViewById(R.id.mListView);
		AppDriver.waitFor("Bea listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return people(again).contains("Bea Cole");
			}
		});
		TextView letter = new TextView(home);
		for (int i = 0; i < again.getAdapter().getCount(); i++) {
			((ContactAdapter) again.getAdapter()).configurePinnedHeader(letter, i);
			String initial = people(again).get(i).substring(0, 1).toUpperCase();
			assertEquals(people(again).get(i), "ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(initial) ? initial : "#", String.valueOf(letter.getText()));
		}
	}

	private static List<String> people(ListView list) {
		List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((Contact) list.getAdapter().getItem(i)).name);
		}
		return names;
	}

	private static int commentRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(((CommentMessage) list.getAdapter().getItem(i)).comment)) {
				return i;
			}
		}
		throw new AssertionError("no comment " + text);
	}

	/** A tap on a button of the popup the screen shows last. */
	private static void popupClick(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(popup.getContentView().findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	private static List<Backend.CkComment> ckComments(String entity) {
		Backend b = AppDriver.servers().backend;
		List<Backend.CkComment> l = new java.util.ArrayList<Backend.CkComment>();
		synchronized (b) {
			for (Backend.CkComment c : b.ckComments) {
				if (entity.equals(c.entity)) {
					l.add(c);
				}
			}
		}
		return l;
	}

	/** Opens the Notes tab and, once the note is listed, its document screen. */
	private static DocumentActivity openNote(final Activity home, final String title) {
		tap(home, R.id.tab_notes);
		AppDriver.waitFor("note row", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(home).contains(title);
			}
		});
		shadowOf((ListView) home.findViewById(android.R.id.list)).performItemClick(rowOf(home, title));
		return AppDriver.next(DocumentActivity.class);
	}

	/** The position of the row showing the title, in the list the tab shows now. */
	private static int rowOf(Activity activity, String title) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DocumentAsset && title.equals(((DocumentAsset) item).docWebTitle)) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The list's multi-select action mode (started by checking a row, as a long press does). */
	private static ActionMode actionMode(ListView list) throws Exception {
		java.lang.reflect.Field f = android.widget.AbsListView.class.getDeclaredField("mChoiceActionMode");
		f.setAccessible(true);
		return (ActionMode) f.get(list);
	}

	/** Taps the positive button of the dialog shown last. */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A tap on a view that may have no click listener of its own (a tab's radio button). */
	private static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("view " + id + " enabled", view.isEnabled());
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Rows of the list the tab shows now (the search header included). */
	private static int rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static Backend.Asset asset(String email, String docId) {
		Backend b = AppDriver.servers().backend;
		synchronized (b) {
			for (Backend.Asset x : b.assetsOf(email)) {
				if (x.id.equals(docId)) {
					return x;
				}
			}
		}
		return null;
	}

	/** Calls the server as the signed-in app does (its session cookie); returns the "id" of the answer. */
	private static String call(String method, String path, String json, int expect) throws Exception {
		return callAs(AppSetting.getAuthToken(), method, path, json, expect);
	}

	/** The same as another account (its token); with a null token, a form post with no session. */
	private static String callAs(String token, String method, String path, String json, int expect) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.servers().baseUrl() + path).openConnection();
		c.setRequestMethod(method);
		if (token != null) {
			c.setRequestProperty("Cookie", "auth-token=" + token);
		}
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", token == null ? "application/x-www-form-urlencoded" : "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		assertEquals(expect, c.getResponseCode());
		String text = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"id\"\\s*:\\s*\"([^\"]*)\"").matcher(text);
		return m.find() ? m.group(1) : text;
	}

	private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Runs the CK services the app has started since the last call, as the system would. */
	private static void runServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (name.equals(InitDataService.class.getName())) {
				Robolectric.buildService(InitDataService.class, intent).create().startCommand(0, 1);
			} else if (name.equals(ClearService.class.getName())) {
				Robolectric.buildIntentService(ClearService.class, intent).create().get().onStartCommand(intent, 0, 1);
			} else if (name.equals(UploadService.class.getName())) {
				Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
			} else if (name.equals(DownloadService.class.getName())) {
				Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	/**
	 * Creates a company account, maps its e-mail to this server and signs in through the
	 * launcher and the company sign-in page, as the page would: the cookies the replacement's
	 * /idb/login sets for the right password, then the page start the web view reports.
	 */
	private static HomeActivity ckSignIn(String email) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final ReplacementServers s = AppDriver.servers();
		s.backend.createAccount(email, email.substring(0, email.indexOf('@')), AppDriver.PASSWORD);
		String login = "https://127.0.0.1/idb/login";
		s.fixedHosts.mapEmail(email, s.baseUrl(), login + "?client=mobile");
		final Activity preLogin = AppDriver.launch();
		AppDriver.waitFor("e-mail form", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return preLogin.findViewById(R.id.layoutContainer).getVisibility() == View.VISIBLE;
			}
		});
		AppDriver.type(preLogin, R.id.editUsername, email);
		AppDriver.click(preLogin, R.id.btnContinue);
		ActivityCCILogin cci = AppDriver.next(ActivityCCILogin.class);
		WebView web = (WebView) cci.findViewById(R.id.webView);
		assertEquals(login + "?email=" + email + "&client=mobile", shadowOf(web).getLastLoadedUrl());
		for (String cookie : postLogin(login, email, AppDriver.PASSWORD)) {
			CookieManager.getInstance().setCookie(login, cookie);
		}
		shadowOf(web).getWebViewClient().onPageStarted(web, login, null);
		return AppDriver.next(HomeActivity.class);
	}

	/** Posts the sign-in form of the page and returns the cookies it sets. */
	private static List<String> postLogin(String page, String email, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		byte[] body = ("email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"))
				.getBytes(StandardCharsets.UTF_8);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		assertEquals(200, c.getResponseCode());
		for (java.util.Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
				// the JDK lists repeated headers last first; a web view keeps them in the order sent
				List<String> sent = new java.util.ArrayList<String>(h.getValue());
				java.util.Collections.reverse(sent);
				return sent;
			}
		}
		throw new AssertionError("no cookies");
	}
}
