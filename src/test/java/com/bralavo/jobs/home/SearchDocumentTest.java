/*
 * Exercises the search screen opened from the notes tab. Notes are posted and listed through
 * openNotes. A server search, the clear button and a search the server refuses then run on the
 * same screen. Results are compared in any order because openNotes does not space the posts in
 * time. Removing the account's tokens from the backend is what makes the second search a refused
 * one.
 */
package com.bralavo.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bralavo.AppDriver;
import com.bralavo.R;

import bralavo.ui.activity.ActivityDocument;
import bralavo.ui.activity.KotgSearchDocumentActivity;
import kotg.bralavo.model.AssetDetail;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class SearchDocumentTest {

	/**
	 * Job 7: from the notes list header, keywords found by the server list the match and a row opens
	 * it; clear empties the box; when the server refuses the search, the list's rows are filtered
	 * locally; cancel closes the screen.
	 */
	@Test
	public void searchNotes() throws Exception {
		Activity home = AppDriver.signIn("ann@school.test");
		View notes = openNotes(home, "ann@school.test", "Milk and bread", "Tax forms", "Bread recipes");

		notes.findViewById(R.id.btn_search).performClick();
		KotgSearchDocumentActivity search = AppDriver.next(KotgSearchDocumentActivity.class);
		EditText box = (EditText) search.findViewById(R.id.edt_search);
		ListView results = (ListView) search.findViewById(R.id.list);
		// The clear button stays hidden while the box is empty and appears once text is typed.
		assertEquals(View.GONE, search.findViewById(R.id.btn_clear).getVisibility());
		AppDriver.type(search, R.id.edt_search, "milk");
		assertEquals(View.VISIBLE, search.findViewById(R.id.btn_clear).getVisibility());
		// The search is started by the keyboard's search action rather than a button.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		HomeListTest.waitForRows(results, true, "Milk and bread");

		results.performItemClick(results.getChildAt(0), 0, results.getItemIdAtPosition(0));
		Activity document = AppDriver.next(ActivityDocument.class);
		assertEquals("from_search_list", document.getIntent().getStringExtra("come_from"));
		assertEquals("note", document.getIntent().getStringExtra("tagId"));
		// The opened document is tied back to the backend through its doc id, proving it is the
		// matching note.
		String docId = ((AssetDetail) document.getIntent().getSerializableExtra("simpleAsset")).assetDocId;
		assertEquals("Milk and bread", AppDriver.servers().backend.document(docId).title);

		AppDriver.click(search, R.id.btn_clear);
		assertEquals("", AppDriver.text(search, R.id.edt_search));
		assertEquals(View.GONE, search.findViewById(R.id.btn_clear).getVisibility());

		Backend backend = AppDriver.servers().backend;
		// The token map is changed under the backend's own lock, the same lock the other tests
		// hold when reading it. Without a token the server refuses the search.
		synchronized (backend) {
			backend.tokens.keySet().removeAll(backend.tokensOf("ann@school.test"));
		}
		AppDriver.type(search, R.id.edt_search, "tax milk");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The local filter keeps a row when any keyword matches: "tax milk" brings back two notes
		// but leaves out Bread recipes.
		HomeListTest.waitForRows(results, true, "Milk and bread", "Tax forms");
		assertEquals(search.getString(R.string.toast_use_local_search), ShadowToast.getTextOfLatestToast());

		AppDriver.click(search, R.id.btn_cancel);
		assertTrue(search.isFinishing());
	}

	/** Signs the notes in on the backend, refreshes the notes tab and waits for their rows. */
	private static View openNotes(Activity home, String email, String... titles) throws Exception {
		AppDriver.click(home, R.id.rdo_note);
		View notes = home.getFragmentManager().findFragmentById(R.id.fragment_note).getView();
		for (String title : titles) {
			HomeListTest.postNote(email, title);
		}
		// Same reflective listener call as HomeListTest.pullToRefresh, which is private to that
		// class.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(notes.findViewById(R.id.lay_swipe_refresh))).onRefresh();
		final ListView list = (ListView) notes.findViewById(R.id.list);
		AppDriver.waitFor("note rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter holds one entry more than the notes posted, so for three notes the
				// wait is for a count of 4.
				return list.getAdapter() != null && list.getAdapter().getCount() == titles.length + 1;
			}
		});
		return notes;
	}
}
