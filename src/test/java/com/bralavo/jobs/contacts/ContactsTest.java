/*
 * Drives the contact, group and share screens of the app under Robolectric and checks the results
 * both on screen and in the backend's stored contacts, groups and assets. Each test signs in
 * through AppDriver, sets up server state directly with TagsTest.call where the UI is not under
 * test, then clicks through activities, handing each finished screen's result back to its caller
 * with TagsTest.returnResult. Lists fill asynchronously, so the row helpers and the server-side
 * string helpers are always read inside AppDriver.waitFor loops rather than asserted once.
 */
package com.bralavo.jobs.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.AppDriver;
import com.bralavo.jobs.tags.TagsTest;
import com.bralavo.R;
import com.bralavo.util.PrefsStore;

import bralavo.ui.activity.ActivityAddContact;
import bralavo.ui.activity.ActivityDocument;
import bralavo.ui.activity.ActivityDeleteContact;
import bralavo.ui.activity.ActivityDeleteGroup;
import bralavo.ui.activity.ActivityGroupManager;
import bralavo.ui.activity.ActivityInput;
import bralavo.ui.activity.ActivitySelectContact;
import bralavo.ui.activity.ActivitySelectContactForShareDocument;
import bralavo.ui.activity.ActivityShareDocument;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.request.ContactGroupsRequest;
import kotg.bralavo.request.CreateGroupRequest;
import server.Backend;
import server.Json;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/** The app's preference store outlives a test's application: start each test signed out. */
	@Before
	public void signedOut() {
		PrefsStore.clearAll();
	}

	/** Job 25: add a contact by e-mail, see one added elsewhere after a pull, delete one. */
	@Test
	public void addRefreshAndDeleteContacts() {
		String me = "amy@school.test";
		Activity home = AppDriver.signIn(me);
		AppDriver.servers().backend.createAccount("bob@school.test", "Bob", AppDriver.PASSWORD);
		AppDriver.click(home, R.id.rdo_contact);
		View tab = contactTab(home);

		assertTrue(tab.findViewById(R.id.img_add_contact).performClick());
		ActivityAddContact add = AppDriver.next(ActivityAddContact.class);
		AppDriver.type(add, R.id.editTagName, "bob@school.test");
		AppDriver.click(add, R.id.btnSave);
		// The add screen finishes only once the contact is accepted, so waiting on isFinishing
		// orders the toast and server checks after the request.
		AppDriver.waitFor("contact added", () -> add.isFinishing());
		assertEquals(add.getString(R.string.toast_add_contact_succeed), ShadowToast.getTextOfLatestToast());
		// The stored name is "bob", not the account's display name "Bob", so this pins down which
		// name the add flow records.
		assertEquals("bob@school.test=bob", serverContacts(me));

		// "%40" is the URL-encoded '@' of the e-mail in the path; cat has no account, so this
		// contact can only reach the device through the pull.
		TagsTest.call(me, "PUT", "contact/cat%40school.test", Json.map("name", "cat"));
		TagsTest.pull(tab);
		childRow(tab, "cat");
		childRow(tab, "bob");
		// The expected text is built from the same format resource with 2, so the check does not
		// depend on the wording of the count.
		String two = String.format(home.getString(R.string.text_view_all_pepoles_count), 2);
		AppDriver.waitFor("count", () -> two.equals(groupCount(tab, home.getString(R.string.text_default_group_name))));

		assertTrue(tab.findViewById(R.id.img_edit).performClick());
		ActivityDeleteContact delete = AppDriver.next(ActivityDeleteContact.class);
		// Delete stays disabled until at least one row is checked.
		assertFalse(delete.findViewById(R.id.btnDelete).isEnabled());
		checkRow(delete, R.id.checkContact, "bob").performClick();
		AppDriver.click(delete, R.id.btnDelete);
		TagsTest.returnResult(home, delete);
		TagsTest.confirm();
		// After the confirm, the server must hold exactly cat, which proves bob was removed and
		// nothing else was.
		waitForServer(me, "cat@school.test=cat");
		AppDriver.waitFor("bob gone", () -> TagsTest.findRow(list(tab), R.id.textViewName, "bob") == null);
		childRow(tab, "cat");
	}

	/** Job 25: the add form takes only a valid e-mail address. */
	@Test
	public void addContactNeedsValidEmail() {
		String me = "ivy@school.test";
		Activity home = AppDriver.signIn(me);
		AppDriver.click(home, R.id.rdo_contact);
		contactTab(home).findViewById(R.id.img_add_contact).performClick();
		ActivityAddContact add = AppDriver.next(ActivityAddContact.class);
		// Empty text, no '@', and a domain without a dot must each be refused with the
		// invalid-address toast while the screen stays open.
		for (String wrong : new String[] { "", "bob", "bob@school" }) {
			AppDriver.type(add, R.id.editTagName, wrong);
			AppDriver.click(add, R.id.btnSave);
			assertEquals(add.getString(R.string.toast_email_invalidate), ShadowToast.getTextOfLatestToast());
			assertFalse(add.isFinishing());
		}
		// The pause gives any stray request time to reach the server before asserting that no
		// contact was stored.
		AppDriver.settle(300);
		assertEquals("", serverContacts(me));
	}

	/** Job 26: create a group, add a contact to it from the group's row, rename it by a long press, delete it. */
	@Test
	public void createFillAndDeleteGroup() {
		String me = "ned@school.test";
		Activity home = AppDriver.signIn(me);
		// Bob is only a server-side contact here, with no account, so the pull is what brings him
		// onto the device.
		TagsTest.call(me, "PUT", "contact/bob%40school.test", Json.map("name", "bob"));
		AppDriver.click(home, R.id.rdo_contact);
		View tab = contactTab(home);
		TagsTest.pull(tab);
		childRow(tab, "bob");

		assertTrue(tab.findViewById(R.id.img_group).performClick());
		ActivityGroupManager groups = AppDriver.next(ActivityGroupManager.class);
		AppDriver.click(groups, R.id.btnAddGroup);
		ActivityInput input = AppDriver.next(ActivityInput.class);
		assertEquals(input.getString(R.string.title_text_add_group), AppDriver.text(input, R.id.textTitle));
		AppDriver.type(input, R.id.editTagName, "friends");
		AppDriver.click(input, R.id.btnSave);
		TagsTest.returnResult(groups, input);
		AppDriver.waitFor("group on server", () -> serverGroups(me).equals("friends"));
		// get(0) is safe because the wait above proved the account has exactly one group,
		// "friends".
		final String groupId = AppDriver.servers().backend.groupsOf(me).get(0).id;

		ListView groupList = (ListView) groups.findViewById(R.id.listViewGroup);
		// Tapping a group row opens the contact picker titled with that group's name.
		row(groupList, R.id.textViewGroupName, "friends").performClick();
		ActivitySelectContact pick = AppDriver.next(ActivitySelectContact.class);
		assertEquals("friends", AppDriver.text(pick, R.id.textTitle));
		checkRow(pick, R.id.checkContact, "bob").performClick();
		AppDriver.click(pick, R.id.btnBack);
		TagsTest.returnResult(groups, pick);
		AppDriver.waitFor("member on server", () -> {
			List<Backend.Contact> l = AppDriver.servers().backend.contactsOf(me);
			// Bob must be the only contact and belong to exactly the new group, by its server id.
			return l.size() == 1 && l.get(0).groups.equals(Collections.singletonList(groupId));
		});
		TagsTest.pull(tab);
		String one = String.format(home.getString(R.string.text_view_all_pepoles_count), 1);
		AppDriver.waitFor("count", () -> one.equals(groupCount(tab, "friends")));

		// A long press opens the same input screen as adding, but prefilled with the current name.
		assertTrue(row(groupList, R.id.textViewGroupName, "friends").performLongClick());
		ActivityInput rename = AppDriver.next(ActivityInput.class);
		assertEquals("friends", AppDriver.text(rename, R.id.editTagName));
		AppDriver.type(rename, R.id.editTagName, "family");
		AppDriver.click(rename, R.id.btnSave);
		TagsTest.returnResult(groups, rename);
		AppDriver.waitFor("renamed on server", () -> serverGroups(me).equals("family"));
		AppDriver.waitFor("row renamed", () -> TagsTest.findRow(groupList, R.id.textViewGroupName, "family") != null);

		// the name a rename stores on the device, under the group prefix, shows without it
		ContactGroup family = BralaVoDbUtil.getGroup(groupId);
		family.name = "Group_03937134CEDAB9078BE39A77EE3A48A0_family";
		BralaVoDbUtil.saveContactGroup(family);
		// The delete screen must still find the row by "family", which shows the prefix is dropped
		// when the name is displayed.
		AppDriver.click(groups, R.id.btnEdit);
		ActivityDeleteGroup delete = AppDriver.next(ActivityDeleteGroup.class);
		checkRow(delete, R.id.checkContactGroup, "family").performClick();
		AppDriver.click(delete, R.id.btnDelete);
		TagsTest.returnResult(groups, delete);
		TagsTest.confirm();
		AppDriver.waitFor("group deleted", () -> serverGroups(me).isEmpty());
		AppDriver.waitFor("row gone", () -> TagsTest.findRow(groupList, R.id.textViewGroupName, "family") == null);

		// a group made while offline waits under its local id; a group sync keeps it
		CreateGroupRequest offline = new CreateGroupRequest("club");
		// Only onBegin runs; the request is never sent, so the group exists on the device under
		// its local id and not on the server.
		offline.onBegin();
		ContactGroupsRequest sync = new ContactGroupsRequest(null);
		// runSync performs the group sync on the test thread, so its status and the device store
		// can be checked immediately after.
		sync.runSync();
		assertEquals(0, sync.status);
		// The offline group must survive a sync that does not know it.
		assertEquals("club", BralaVoDbUtil.getGroupByLocalId(offline.groupLocalId).name);
	}

	/** Job 18: share a note with a contact and a group from the document screen; share waits for a recipient. */
	@Test
	public void shareDocumentWithContactAndGroup() {
		String me = "joe@school.test", bob = "bob@school.test", cat = "cat@school.test";
		Activity home = AppDriver.signIn(me);
		AppDriver.servers().backend.createAccount(bob, "Bob", AppDriver.PASSWORD);
		AppDriver.servers().backend.createAccount(cat, "Cat", AppDriver.PASSWORD);
		// The team group is created first so its id can go into cat's group list; bob stays
		// ungrouped, so he can only be picked as a single contact.
		String team = Json.str(TagsTest.call(me, "POST", "contact-group/", Json.map("name", "team")), "id");
		TagsTest.call(me, "PUT", "contact/bob%40school.test", Json.map("name", "bob"));
		TagsTest.call(me, "PUT", "contact/cat%40school.test", Json.map("name", "cat", "groups", Arrays.asList(team)));
		String doc = Json.str(TagsTest.call(me, "POST", "asset", Json.map("type", "Note", "title", "Plan", "body", "<p>trip</p>")), "id");
		// Running the app's services lets the new note sync to the device before the Notes tab is
		// searched.
		TagsTest.runServices();
		ActivityDocument document = openNote(home, "Plan");

		assertTrue(document.findViewById(R.id.viewShare).performClick());
		ActivityShareDocument share = AppDriver.next(ActivityShareDocument.class);
		assertFalse(share.findViewById(R.id.btnShareOK).isEnabled());
		AppDriver.click(share, R.id.btnAddContact);
		ActivitySelectContactForShareDocument picker = AppDriver.next(ActivitySelectContactForShareDocument.class);
		// Confirming the picker with nothing chosen must leave Share disabled and show the
		// receiver hint.
		AppDriver.click(picker, R.id.btnSelectOK);
		TagsTest.returnResult(share, picker);
		assertFalse(share.findViewById(R.id.btnShareOK).isEnabled());
		assertEquals(View.VISIBLE, share.findViewById(R.id.textViewReceiver).getVisibility());

		AppDriver.click(share, R.id.btnAddContact);
		picker = AppDriver.next(ActivitySelectContactForShareDocument.class);
		ViewGroup groups = (ViewGroup) picker.findViewById(R.id.listViewGroup);
		// Bob is picked through his child row's container, while the team is picked through its
		// group check box, covering both ways of selecting.
		row(groups, R.id.textViewEmail, bob).findViewById(R.id.layoutChildContainer).performClick();
		row(groups, R.id.textViewGroup, "team").findViewById(R.id.checkGroup).performClick();
		AppDriver.click(picker, R.id.btnSelectOK);
		TagsTest.returnResult(share, picker);
		// The chosen names are joined by the ideographic comma "、".
		assertEquals("bob、team", AppDriver.text(share, R.id.textViewSelectdContact));
		assertEquals(View.GONE, share.findViewById(R.id.textViewReceiver).getVisibility());
		// The leading and trailing spaces must be trimmed: the server is expected to hold "read
		// this".
		AppDriver.type(share, R.id.editShareDocumentComment, " read this ");
		AppDriver.click(share, R.id.btnShareOK);
		TagsTest.returnResult(document, share);
		// Cat gets the document only through the team group, so both checks together prove the
		// group was expanded to its members.
		AppDriver.waitFor("shared on server", () -> "read this".equals(sharedComment(bob, doc)) && "read this".equals(sharedComment(cat, doc)));
	}

	/** Taps the note's row in the Notes tab and opens the document screen. */
	private static ActivityDocument openNote(Activity home, String title) {
		AppDriver.click(home, R.id.rdo_note);
		ListView list = (ListView) home.getFragmentManager().findFragmentById(R.id.fragment_note).getView().findViewById(R.id.list);
		// A one-element array lets the lambda report the found position back to this method.
		final int[] at = { -1 };
		AppDriver.waitFor("note " + title, () -> {
			// The adapter can still be null before the tab's first load, so the loop tolerates it
			// and the wait retries.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof AssetDetail && title.equals(((AssetDetail) item).docWebTitle)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		// The click uses the position found by the wait; the view argument is null because the
		// list handler is driven by position.
		list.performItemClick(null, at[0], at[0]);
		return AppDriver.next(ActivityDocument.class);
	}

	/** The comment the sharer left on the document the account holds, or null when it holds none. */
	private static String sharedComment(String email, String docId) {
		// The last entry of sources is taken as the latest share; a deleted copy, or one with no
		// sources, yields null.
		for (Backend.Asset a : AppDriver.servers().backend.assetsOf(email))
			if (a.id.equals(docId) && !a.deleted && !a.sources.isEmpty())
				return (String) a.sources.get(a.sources.size() - 1).get("comment");
		return null;
	}

	private static View contactTab(Activity home) {
		return home.getFragmentManager().findFragmentById(R.id.fragment_contact).getView();
	}

	private static ExpandableListView list(View tab) {
		return (ExpandableListView) tab.findViewById(R.id.list);
	}

	private static View childRow(View tab, String name) {
		return row(list(tab), R.id.textViewName, name);
	}

	private static String groupCount(View tab, String group) {
		return ((TextView) row(list(tab), R.id.textViewGroup, group).findViewById(R.id.textViewGroupCount)).getText().toString();
	}

	/** The check box of the shown row whose text is the given one. */
	private static View checkRow(Activity screen, int checkId, String text) {
		// The delete screens hold their rows under either R.id.list or R.id.listViewGroup, so
		// whichever exists is used.
		final ListView l = (ListView) (screen.findViewById(R.id.list) != null ? screen.findViewById(R.id.list) : screen.findViewById(R.id.listViewGroup));
		return row(l, checkId, text).findViewById(checkId);
	}

	private static View row(final ViewGroup list, final int textId, final String text) {
		final View[] found = new View[1];
		// The assignment inside the condition keeps the matching row, so waitFor retries until the
		// row appears and it is returned.
		AppDriver.waitFor("row " + text, () -> (found[0] = TagsTest.findRow(list, textId, text)) != null);
		return found[0];
	}

	/** "email=name" of the account's contacts on the server, sorted, joined by commas. */
	private static String serverContacts(String email) {
		List<String> l = new ArrayList<String>();
		for (Backend.Contact c : AppDriver.servers().backend.contactsOf(email))
			l.add(c.email + "=" + c.name);
		// Sorting makes the result independent of the backend's order; no contacts give the empty
		// string, as addContactNeedsValidEmail expects.
		Collections.sort(l);
		return String.join(",", l);
	}

	private static void waitForServer(final String email, final String contacts) {
		AppDriver.waitFor("server contacts " + contacts, () -> contacts.equals(serverContacts(email)));
	}

	/**
	 * Group names are sorted and joined like the contacts; no groups give "", which the
	 * group-deleted wait relies on.
	 */
	private static String serverGroups(String email) {
		List<String> l = new ArrayList<String>();
		for (Backend.Group g : AppDriver.servers().backend.groupsOf(email))
			l.add(g.name);
		Collections.sort(l);
		return String.join(",", l);
	}

	/**
	 * Pulls the list down to refresh. Robolectric does not draw, so the spinner's view animation
	 * never ends and the layout never calls its listener itself: call it as it would.
	 */
}
