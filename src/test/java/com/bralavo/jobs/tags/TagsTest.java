/*
 * Drives the app's tag screens under Robolectric and checks each outcome against the in-process
 * Backend. The flows covered are tagging a document, adding, renaming and deleting tags, refresh,
 * sort and search, sharing with a contact, the share screens' guard against a missing tag, and
 * browsing a tag that another account has shared. Tests seed data with call, which sends API
 * requests as a given account and parses the JSON answer. They then wait with AppDriver.waitFor on
 * either a view state or a sorted label string built by serverTags or docTags. Row lookups match
 * text in the children a list currently holds, so they only see rows that are laid out.
 */
package com.bralavo.jobs.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import org.apache.http.Header;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.jobs.document.DocumentScreenTest;
import com.bralavo.net.request.DeleteTagsBatch;
import com.bralavo.util.PrefsStore;

import bralavo.ui.activity.ActivityDocument;
import bralavo.ui.activity.ActivityDocumentListOfTag;
import bralavo.ui.activity.ActivityInput;
import bralavo.ui.activity.ActivityInputTagName;
import bralavo.ui.activity.ActivitySelectContactForShareDocument;
import bralavo.ui.activity.ActivitySelectTag;
import bralavo.ui.activity.ActivityShareTag;
import bralavo.ui.activity.ActivityShareTagToAll;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.request.DeleteTagsRequest;
import bralavo.ui.activity.ActivityTagManager;
import bralavo.ui.activity.KotgSearchTagActivity;
import bralavo.ui.activity.KotgSharedTagListActivity;
import server.Backend;
import server.Json;

/** Jobs 10, 19, 20 and 21: tags. */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {

	/** The app's preference store outlives a test's application: start each test signed out. */
	@Before
	public void signedOut() {
		PrefsStore.clearAll();
	}

	/** Job 10: from the document screen, add an existing and a new tag and remove one; the server keeps them. */
	@Test
	public void tagDocument() {
		String me = "sam@school.test";
		Activity home = AppDriver.signIn(me);
		// Both tags and the note are created from outside the app, and only history is attached,
		// so the select screen opens with exactly that one tag.
		String history = id(call(me, "POST", "tag", Json.map("label", "history")));
		String maths = id(call(me, "POST", "tag", Json.map("label", "maths")));
		String doc = id(call(me, "POST", "asset", Json.map("type", "Note", "title", "Dates", "body", "<p>1066</p>")));
		call(me, "PUT", "asset/" + doc + "/tags/" + history, null);
		ActivityDocument document = openDocument(home, "history");

		assertTrue(document.findViewById(R.id.viewAddTag).performClick());
		ActivitySelectTag select = AppDriver.next(ActivitySelectTag.class);
		ListView tags = (ListView) select.findViewById(R.id.listViewTag);
		row(tags, R.id.textViewUserTagName, "history");
		// OK is disabled while nothing has been typed.
		assertFalse(select.findViewById(R.id.btnOK).isEnabled());
		AutoCompleteTextView input = (AutoCompleteTextView) select.findViewById(R.id.autoEditTagName);
		input.setText("ma");
		// "ma" is a prefix of maths only and not of history, so exactly one suggestion is
		// expected.
		AppDriver.waitFor("suggestion", () -> input.getAdapter().getCount() == 1 && "maths".equals(input.getAdapter().getItem(0)));
		input.setText("maths");
		AppDriver.click(select, R.id.btnOK);
		// dates is a label the account does not have yet, so adding it makes the app create a new
		// tag.
		AppDriver.type(select, R.id.autoEditTagName, "dates");
		AppDriver.click(select, R.id.btnOK);
		// After each add the input is emptied, ready for the next label.
		assertEquals("", input.getText().toString());
		row(tags, R.id.textViewUserTagName, "history").findViewById(R.id.btnDelete).performClick();
		AppDriver.waitFor("history removed", () -> findRow(tags, R.id.textViewUserTagName, "history") == null);
		row(tags, R.id.textViewUserTagName, "maths");
		row(tags, R.id.textViewUserTagName, "dates");
		AppDriver.click(select, R.id.btnSave);
		// Robolectric does not deliver activity results by itself, so returnResult hands the
		// select screen's result to the document screen.
		returnResult(document, select);

		// The document must end with dates and maths, history having been removed from it, while
		// the account still owns all three tags, including the one the app created.
		AppDriver.waitFor("tags on server", () -> "dates,maths".equals(docTags(me, doc)));
		waitForTags(me, "dates,history,maths");
		// The app chose the new tag's id, so it is found on the backend by its label.
		String dates = null;
		for (Backend.Tag t : AppDriver.servers().backend.tagsOf(me))
			if (t.label.equals("dates"))
				dates = t.id;
		// A final copy is needed because the lambda below cannot capture dates, which is assigned
		// inside the loop.
		final String datesId = dates;
		AppDriver.waitFor("tags stored", () -> BralaVoDbUtil.getInstance().getTagIdsForDocument(doc).contains(datesId));
		assertTrue(document.findViewById(R.id.viewAddTag).performClick());
		ActivitySelectTag again = AppDriver.next(ActivitySelectTag.class);
		ListView shown = (ListView) again.findViewById(R.id.listViewTag);
		row(shown, R.id.textViewUserTagName, "dates");
		row(shown, R.id.textViewUserTagName, "maths");
		// Exactly two rows show that the removed tag did not come back when the screen was
		// reopened.
		assertEquals(2, shown.getAdapter().getCount());
	}

	/** Opens the first document of the tag from the tag manager, after a pull brings both. */
	private static ActivityDocument openDocument(Activity home, String tag) {
		ActivityTagManager manager = openTagManager(home);
		// The pull brings the tag and its document to the device before the tag's row is tapped.
		pull(manager);
		tagRow(manager, tag).findViewById(R.id.listItemContainer).performClick();
		ActivityDocumentListOfTag docs = AppDriver.next(ActivityDocumentListOfTag.class);
		ListView list = (ListView) docs.findViewById(R.id.listView);
		AppDriver.waitFor("document row", () -> list.getChildCount() > 0);
		// The first row of the tag's document list is clicked, which here is the only document
		// carrying the tag.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return AppDriver.next(ActivityDocument.class);
	}

	/** The labels of the tags the server keeps on the account's document, sorted. */
	private static String docTags(String email, String docId) {
		// Walks the account's assets and, for the one with this id, collects the labels of the
		// account's tags whose ids it holds; an unknown document gives an empty string.
		Backend backend = AppDriver.servers().backend;
		List<String> l = new ArrayList<String>();
		for (Backend.Asset a : backend.assetsOf(email))
			if (a.id.equals(docId))
				for (Backend.Tag t : backend.tagsOf(email))
					if (a.tags.contains(t.id))
						l.add(t.label);
		// Sorting makes the comparison independent of the order the server keeps tags in; for
		// example dates and maths give "dates,maths".
		Collections.sort(l);
		return String.join(",", l);
	}

	/** Job 19: add tags, rename one and delete two in edit mode, delete the last by swipe. */
	@Test
	public void addRenameAndDeleteTags() {
		String me = "tom@school.test";
		Activity home = AppDriver.signIn(me);
		ActivityTagManager manager = openTagManager(home);
		// Each label is added through its own ActivityInput, and its result is handed back before
		// the next round.
		for (String label : new String[] { "maths", "physics", "chemistry", "history" }) {
			AppDriver.click(manager, R.id.btnAdd);
			ActivityInput input = AppDriver.next(ActivityInput.class);
			AppDriver.type(input, R.id.editTagName, label);
			AppDriver.click(input, R.id.btnSave);
			returnResult(manager, input);
		}
		waitForTags(me, "chemistry,history,maths,physics");
		// The count reads "N items" even for one, as the later "1 items" check shows.
		AppDriver.waitFor("four rows", () -> "4 items".equals(AppDriver.text(manager, R.id.textItemCount)));

		// In edit mode the bottom delete bar and the row check boxes appear, and tapping a row
		// opens the rename screen instead of the tag's documents.
		AppDriver.click(manager, R.id.btnEdit);
		assertEquals(View.VISIBLE, manager.findViewById(R.id.layoutDeleteTagBottom).getVisibility());
		AppDriver.waitFor("check boxes", () -> tagRow(manager, "maths").findViewById(R.id.checkBoxSelectTag).isShown());
		assertTrue(tagRow(manager, "maths").findViewById(R.id.listItemContainer).performClick());
		ActivityInputTagName rename = AppDriver.next(ActivityInputTagName.class);
		assertEquals("maths", AppDriver.text(rename, R.id.editTagName));
		AppDriver.type(rename, R.id.editTagName, "algebra");
		AppDriver.click(rename, R.id.btnSave);
		returnResult(manager, rename);
		waitForTags(me, "algebra,chemistry,history,physics");
		tagRow(manager, "algebra");

		tagRow(manager, "physics").findViewById(R.id.checkBoxSelectTag).performClick();
		tagRow(manager, "chemistry").findViewById(R.id.checkBoxSelectTag).performClick();
		// The edit title shows the number of checked rows, here 2.
		assertEquals(String.format(manager.getString(R.string.title_text_select_n_tags), 2), AppDriver.text(manager, R.id.textTitleEdit));
		AppDriver.click(manager, R.id.layoutDeleteTagBottom);
		confirm();
		waitForTags(me, "algebra,history");
		// Cancelling leaves edit mode, which hides the bar and the check boxes again.
		AppDriver.click(manager, R.id.btnTagSelectCancel);
		assertEquals(View.GONE, manager.findViewById(R.id.layoutDeleteTagBottom).getVisibility());
		AppDriver.waitFor("check boxes gone", () -> !tagRow(manager, "history").findViewById(R.id.checkBoxSelectTag).isShown());

		// The swipe action's delete button is clicked directly, then the dialog is confirmed.
		tagRow(manager, "history").findViewById(R.id.rightDelete).performClick();
		confirm();
		waitForTags(me, "algebra");
		AppDriver.waitFor("one row", () -> "1 items".equals(AppDriver.text(manager, R.id.textItemCount)));
		tagRow(manager, "algebra");
	}

	/** A delete answer without an entry for one sent tag keeps that tag and still takes the confirmed one. */
	@Test
	public void deleteAnswerMissingATag() {
		// The answer confirms t1 only; t2 has no entry at all.
		String body = "{\"result\":{\"t1\":{\"status\":200}}}";
		// Both request classes get the same answer through their onResponse, called by reflection
		// with status 200 and null headers, so no network is involved.
		DeleteTagsRequest kotg = new DeleteTagsRequest(Arrays.asList("t1", "t2"));
		ReflectionHelpers.callInstanceMethod(kotg, "onResponse", ClassParameter.from(int.class, 200),
				ClassParameter.from(Header[].class, null), ClassParameter.from(String.class, body));
		assertEquals(Arrays.asList("t1"), kotg.succeededTagIds);
		DeleteTagsBatch com = new DeleteTagsBatch(Arrays.asList("t1", "t2"));
		ReflectionHelpers.callInstanceMethod(com, "onResponse", ClassParameter.from(int.class, 200),
				ClassParameter.from(Header[].class, null), ClassParameter.from(String.class, body));
		assertEquals(Arrays.asList("t1"), com.deletedTagIds);
	}

	/** Job 19: pull to refresh, sort, search, and a tapped tag opens its documents. */
	@Test
	public void refreshSortSearchAndOpenTag() {
		String me = "una@school.test";
		Activity home = AppDriver.signIn(me);
		String maths = id(call(me, "POST", "tag", Json.map("label", "maths")));
		call(me, "POST", "tag", Json.map("label", "music"));
		call(me, "POST", "tag", Json.map("label", "art"));
		String doc = id(call(me, "POST", "asset", Json.map("type", "Note", "title", "Sums", "body", "<p>1+1</p>")));
		call(me, "PUT", "asset/" + doc + "/tags/" + maths, null);

		ActivityTagManager manager = openTagManager(home);
		pull(manager);
		// Rows read "label(count)": maths carries the one document and the others none, in
		// ascending label order.
		AppDriver.waitFor("tags with counts", () -> "art(0),maths(1),music(0)".equals(shownTags(manager)));

		manager.findViewById(R.id.textSortedBy).performClick();
		// Item 1 of the sort dialog gives descending label order: music, maths, art.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppDriver.waitFor("descending", () -> "music(0),maths(1),art(0)".equals(shownTags(manager)));

		manager.findViewById(R.id.btn_search).performClick();
		KotgSearchTagActivity search = AppDriver.next(KotgSearchTagActivity.class);
		EditText query = (EditText) search.findViewById(R.id.edt_search);
		// Each word matches a different tag regardless of case ("MA" matches maths and "ar"
		// matches art), so music, which matches neither, is left out.
		query.setText("MA ar");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppDriver.waitFor("found", () -> "maths(1),art(0)".equals(shownTags(search, R.id.list)));
		row((ListView) search.findViewById(R.id.list), R.id.textViewUserTagName, "maths(1)").findViewById(R.id.listItemContainer).performClick();
		ActivityDocumentListOfTag docs = AppDriver.next(ActivityDocumentListOfTag.class);
		AppDriver.waitFor("documents", () -> "1 items".equals(AppDriver.text(docs, R.id.textItemCount)));
		assertEquals("maths", AppDriver.text(docs, R.id.textTitle));
	}

	/** Job 20: share a tag with a contact from the manager's share mode, then stop sharing it. */
	@Test
	public void shareTagWithContactThenStop() {
		String me = "lee@school.test", bob = "bob@school.test";
		Activity home = AppDriver.signIn(me);
		Backend.Account bobAccount = AppDriver.servers().backend.createAccount(bob, "Bob", AppDriver.PASSWORD);
		// The contact is added on the server and the contact list is pulled, so that the picker
		// can list the other account; the @ in the path is percent-encoded.
		call(me, "PUT", "contact/bob%40school.test", Json.map("name", "bob"));
		String music = id(call(me, "POST", "tag", Json.map("label", "music")));
		AppDriver.click(home, R.id.rdo_contact);
		pull(home.getFragmentManager().findFragmentById(R.id.fragment_contact).getView());

		ActivityTagManager manager = openTagManager(home);
		pull(manager);
		// The per-row share button stays hidden until share mode is on, and share-to-all stays
		// hidden for this account, which is not made an admin.
		assertFalse(tagRow(manager, "music").findViewById(R.id.btnShare).isShown());
		AppDriver.click(manager, R.id.btnShare);
		AppDriver.waitFor("share buttons", () -> tagRow(manager, "music").findViewById(R.id.btnShare).isShown());
		assertFalse(tagRow(manager, "music").findViewById(R.id.btnShareToAll).isShown());
		tagRow(manager, "music").findViewById(R.id.btnShare).performClick();
		confirm();
		ActivityShareTag share = AppDriver.next(ActivityShareTag.class);
		AppDriver.click(share, R.id.btnAddContact);
		ActivitySelectContactForShareDocument picker = AppDriver.next(ActivitySelectContactForShareDocument.class);
		row((ViewGroup) picker.findViewById(R.id.listViewGroup), R.id.textViewEmail, bob).findViewById(R.id.layoutChildContainer).performClick();
		AppDriver.click(picker, R.id.btnSelectOK);
		returnResult(share, picker);
		assertEquals("bob", AppDriver.text(share, R.id.textViewSelectdContact));
		AppDriver.click(share, R.id.btnShareOK);
		assertTrue(share.isFinishing());
		// The backend's userList holds account ids, not email addresses.
		AppDriver.waitFor("shared on server", () -> sharedWith(music).equals(Arrays.asList(bobAccount.id)));

		// Waiting for the local share before reopening lets the second share screen list the
		// current member.
		AppDriver.waitFor("share stored", () -> BralaVoDbUtil.getInstance().getTagById(music).share != null);
		tagRow(manager, "music").findViewById(R.id.btnShare).performClick();
		confirm();
		ActivityShareTag again = AppDriver.next(ActivityShareTag.class);
		ListView shared = (ListView) again.findViewById(R.id.list);
		// Removing the member's row and then pressing OK must leave the server's list empty.
		row(shared, R.id.textViewUserEmail, bob).findViewById(R.id.btnDelete).performClick();
		AppDriver.waitFor("row removed", () -> findRow(shared, R.id.textViewUserEmail, bob) == null);
		AppDriver.click(again, R.id.btnShareOK);
		AppDriver.waitFor("unshared on server", () -> sharedWith(music).isEmpty());
	}

	/** Job 20: the share screens close with "no tag data" when the tag is not stored on the device. */
	@Test
	public void shareScreensNeedTagData() {
		Activity home = AppDriver.signIn("zoe@school.test");
		for (Class<? extends Activity> screen : Arrays.asList(ActivityShareTag.class, ActivityShareTagToAll.class)) {
			// The id is one that was never stored, so each screen must finish at once and show the
			// no-tag-data toast.
			Intent intent = new Intent(home, screen).putExtra("tag_id", "T-not-here");
			Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
			assertTrue(shown.isFinishing());
			assertEquals(home.getString(R.string.toast_no_tag_data), ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Reads the tag's adminContent flag under the backend's monitor; the tag must exist on the
	 * backend.
	 */
	static boolean sharedWithAll(String tagId) {
		Backend backend = AppDriver.servers().backend;
		synchronized (backend) {
			return backend.tags.get(tagId).adminContent;
		}
	}

	/** Runs the services the app has started, as the system would. */
	public static void runServices() {
		// Drains the shadow application's queue of started services, building each service by
		// class name and calling create and then startCommand with flags 0 and start id 1. A
		// service started while another runs is picked up by the same loop, and a class that
		// cannot be loaded fails the test.
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The list is copied inside the lock, so the caller gets a snapshot rather than the backend's
	 * live list.
	 */
	private static List<String> sharedWith(String tagId) {
		Backend backend = AppDriver.servers().backend;
		synchronized (backend) {
			return new ArrayList<String>(backend.tags.get(tagId).userList);
		}
	}

	/** Job 21: a tag another user shares shows in "tag shared"; its documents list and open. */
	@Test
	public void browseSharedTag() {
		String me = "kim@school.test", eve = "eve@school.test";
		Activity home = AppDriver.signIn(me);
		AppDriver.servers().backend.createAccount(eve, "eve", AppDriver.PASSWORD);
		String tagId = id(call(eve, "POST", "tag", Json.map("label", "biology")));
		String docId = id(call(eve, "POST", "asset", Json.map("type", "Note", "title", "Cells", "body", "<p>cells</p>")));
		call(eve, "PUT", "asset/" + docId + "/tags/" + tagId, null);
		// The tag is shared with the signed-in account by email, from the owner's side.
		call(eve, "PUT", "tag/shared", Json.map("ownerTagId", tagId, "userList", Arrays.asList(me)));

		ActivityTagManager manager = openTagManager(home);
		pull(manager);
		tagRow(manager, "biology");
		// Seeing biology in the account's own manager after the pull shows that the shared tag
		// reached the device; back then returns to the home screen.
		AppDriver.click(manager, R.id.btnBack);

		AppDriver.click(home, R.id.txt_me_tag_shared);
		KotgSharedTagListActivity shared = AppDriver.next(KotgSharedTagListActivity.class);
		pull(shared);
		// "biology(1)" is the shared tag carrying its one document.
		row((ListView) shared.findViewById(R.id.list), R.id.textViewUserTagName, "biology(1)").findViewById(R.id.listItemContainer).performClick();
		ActivityDocumentListOfTag docs = AppDriver.next(ActivityDocumentListOfTag.class);
		AppDriver.waitFor("documents", () -> "1 items".equals(AppDriver.text(docs, R.id.textItemCount)));
		assertEquals("biology", AppDriver.text(docs, R.id.textTitle));
		ListView list = (ListView) docs.findViewById(R.id.listView);
		AppDriver.waitFor("row", () -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ActivityDocument doc = AppDriver.next(ActivityDocument.class);
		// A document opened from a shared tag carries the InSharedTag extra set to true.
		assertTrue(doc.getIntent().getBooleanExtra("InSharedTag", false));
	}

	static ActivityTagManager openTagManager(Activity home) {
		// The "me" tab has to be selected first, so that the tags entry is shown.
		AppDriver.click(home, R.id.rdo_me);
		AppDriver.click(home, R.id.txt_me_tags);
		return AppDriver.next(ActivityTagManager.class);
	}

	/** The tag rows the manager shows, top to bottom, as "label(count)". */
	private static String shownTags(Activity screen) {
		return shownTags(screen, R.id.listViewTag);
	}

	private static String shownTags(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children without a name view are skipped, and only rows that are laid out are read.
			View name = list.getChildAt(i).findViewById(R.id.textViewUserTagName);
			if (name != null)
				l.add(((TextView) name).getText().toString());
		}
		return String.join(",", l);
	}

	/** The shown row of the tag manager's tag with this label. */
	static View tagRow(Activity manager, String label) {
		// Matches the start of "label(", so the count in the row text can be any value and "art"
		// does not match "artist(2)". The array lets the lambda hand the found row out, and the
		// wait lasts until such a row is shown.
		ListView list = (ListView) manager.findViewById(R.id.listViewTag);
		final View[] found = new View[1];
		AppDriver.waitFor("row " + label, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				View name = list.getChildAt(i).findViewById(R.id.textViewUserTagName);
				if (name != null && ((TextView) name).getText().toString().startsWith(label + "(")) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static View row(ViewGroup list, int textId, String text) {
		final View[] found = new View[1];
		// The assignment inside the condition keeps the row found on the last successful poll.
		AppDriver.waitFor("row " + text, () -> (found[0] = findRow(list, textId, text)) != null);
		return found[0];
	}

	/**
	 * Needs an exact text match and returns null when no row currently laid out has that text.
	 */
	public static View findRow(ViewGroup list, int textId, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(textId);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
				return list.getChildAt(i);
		}
		return null;
	}

	/** Hands the finished screen's result back to the screen that started it. */
	public static void returnResult(Activity caller, Activity called) {
		// The called screen's own intent identifies which startActivityForResult request this
		// answers, so ShadowActivity can pass the matching request code to the caller.
		assertTrue(called.isFinishing());
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
		AppDriver.settle(100);
	}

	public static void confirm() {
		// Presses the positive button of the most recent dialog and fails if that dialog is not
		// showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle(100);
	}

	/** The labels of the account's own tags on the server, sorted, joined by commas. */
	private static String serverTags(String email) {
		// Only tags the account owns are counted, so tags that others share with it do not change
		// the result.
		Backend backend = AppDriver.servers().backend;
		List<String> l = new ArrayList<String>();
		for (Backend.Tag t : backend.tagsOf(email))
			if (t.owner.equals(backend.account(email).id))
				l.add(t.label);
		Collections.sort(l);
		return String.join(",", l);
	}

	private static void waitForTags(String email, String labels) {
		// Waits until the account's owned tag labels, sorted and comma-joined, equal the given
		// string, for example "algebra,history".
		AppDriver.waitFor("server tags " + labels, () -> labels.equals(serverTags(email)));
	}

	/**
	 * Pulls the screen's list down to refresh. Robolectric does not draw, so the spinner's view
	 * animation never ends and the layout never calls its listener itself: call it as it would.
	 */
	private static void pull(Activity screen) {
		pull(screen.getWindow().getDecorView());
	}

	public static void pull(View root) {
		// The screen must contain a SwipeRefreshLayout with this id, and it must be enabled.
		SwipeRefreshLayout layout = (SwipeRefreshLayout) root.findViewById(R.id.lay_swipe_refresh);
		assertTrue(layout.isEnabled());
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
		// The refresh counts as done once the layout no longer reports refreshing.
		AppDriver.waitFor("refresh done", () -> !layout.isRefreshing());
	}

	static String id(Map<String, Object> answer) {
		// Reads the id string of an API answer, such as a newly created tag or asset.
		return Json.str(answer, "id");
	}

	/** Calls the backend's API as the account (from another client of theirs); returns the parsed answer. */
	public static Map<String, Object> call(String email, String method, String path, Object body) {
		try {
			// A null body goes out as no body at all, and an empty answer comes back as null
			// instead of a parsed map.
			String text = DocumentScreenTest.api(email, method, path, body == null ? null : Json.write(body));
			return text.isEmpty() ? null : Json.obj(Json.parse(text));
		} catch (Exception e) {
			// Any failure of the API call fails the test as an AssertionError that carries the
			// cause.
			throw new AssertionError(e);
		}
	}
}
