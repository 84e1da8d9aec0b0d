/*
 * Drives the notes tab end to end against the test backend. Notes are posted over HTTP with the
 * signed-in account's token, and the list is refreshed by calling the swipe layout's listener
 * directly. Rows are then polled until the visible titles match. The sort popup, a row tap and the
 * quit dialog are exercised in turn on the same home screen, ending with onDestroy so the stopped
 * services can be read back. waitForRows and postNote are package-visible and reused by the search
 * and shared-list tests.
 */
package com.bralavo.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.test.platform.app.InstrumentationRegistry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralavo.AppDriver;
import com.bralavo.R;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

	/**
	 * Job 6: notes the backend holds show after a pull to refresh; sorting reorders them; a row opens
	 * the document; Back on home asks to quit and stops the services.
	 */
	@Test
	public void notesListRefreshSortOpenAndQuit() throws Exception {
		final Activity home = AppDriver.signIn("ann@school.test");
		AppDriver.click(home, R.id.rdo_note);
		final View notes = home.getFragmentManager().findFragmentById(R.id.fragment_note).getView();
		final ListView list = (ListView) notes.findViewById(R.id.list);
		// The adapter must be bound before the empty view is trusted; with nothing posted yet, the
		// empty scroll view is the only content.
		AppDriver.waitFor("empty notes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && notes.findViewById(R.id.scroll_empty).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(home.getString(R.string.text_view_content_empty_my_notes),
				((TextView) notes.findViewById(R.id.txt_empty)).getText().toString());

		for (String title : new String[] { "Banana", "Apple", "Cherry" }) {
			postNote("ann@school.test", title);
			Thread.sleep(1100);
		}
		// The posts alone do not reach the list; it changes only after this refresh.
		pullToRefresh((SwipeRefreshLayout) notes.findViewById(R.id.lay_swipe_refresh));
		waitForRows(list, "Cherry", "Apple", "Banana");

		// Each sort entry is matched by its string resource id (see sortBy). The result is polled
		// again because the list redraws after the choice.
		sortBy(home, notes, R.string.text_view_sort_by_name_aesc);
		waitForRows(list, "Apple", "Banana", "Cherry");
		sortBy(home, notes, R.string.text_view_sort_by_name_dsc);
		waitForRows(list, "Cherry", "Banana", "Apple");

		// Position and id come from the ListView, whose positions include header views, so a
		// header counts toward position 2.
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		Activity document = AppDriver.next(bralavo.ui.activity.ActivityDocument.class);
		// These extras tell the document screen where it was opened from and under which tag.
		assertEquals("from_doc_list", document.getIntent().getStringExtra("come_from"));
		assertEquals("note", document.getIntent().getStringExtra("tagId"));
		document.finish();

		// Back on home asks to quit: cancel stays, confirm closes home and stops the services
		home.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.notice_quit_text), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Dialog button handling is posted to the main looper; idling runs it before the finishing
		// state is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
		// finish() alone does not destroy the activity under Robolectric, so onDestroy is called
		// explicitly before the service stops are read.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
		Set<String> stopped = new HashSet<String>();
		Intent intent;
		// getNextStoppedService removes each intent it returns, so the loop drains the queue.
		// containsAll lets other services stop as well.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			stopped.add(intent.getComponent().getShortClassName());
		}
		assertTrue(stopped.toString(), stopped.containsAll(Arrays.asList("app.bralavo.service.DownloadService",
				"app.bralavo.service.NetworkMonitorService", "app.bralavo.service.InitDataService",
				"bralavo.drive.box.cmd.BoxContentRefreshTokenService")));
	}

	/**
	 * Opens the sort popup and clicks the entry whose adapter item id equals the given string
	 * resource id. The popup must close on the choice. If no item carries that id, the test fails
	 * with the entry's text.
	 */
	private static void sortBy(Activity home, View fragmentView, int entry) {
		fragmentView.findViewById(R.id.btn_sort).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView entries = (ListView) popup.getContentView().findViewById(R.id.listView);
		for (int i = 0; i < entries.getCount(); i++) {
			if (entries.getItemIdAtPosition(i) == entry) {
				// The view argument is null; only the position and id reach the item listener.
				entries.performItemClick(null, i, entry);
				assertTrue(!popup.isShowing());
				return;
			}
		}
		throw new AssertionError("no sort entry " + home.getString(entry));
	}

	/**
	 * Exact-order form: the titles must appear in the given order.
	 */
	static void waitForRows(ListView list, String... titles) {
		waitForRows(list, false, titles);
	}

	/** Waits until the list's rows show the titles (in this order, or in any). */
	static void waitForRows(final ListView list, final boolean anyOrder, final String... titles) {
		// want is a mutable copy because any-order mode sorts it in place on each poll.
		final List<String> want = new ArrayList<String>(Arrays.asList(titles));
		final List<String> seen = new ArrayList<String>();
		try {
			AppDriver.waitFor("rows " + want, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// seen is rebuilt on every poll, so it ends holding the last rows looked at,
					// which the failure message reports.
					seen.clear();
					// Only children currently laid out are read, starting after the header views;
					// rows scrolled out of view are not counted.
					for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
						seen.add(((TextView) list.getChildAt(i).findViewById(R.id.textTitle)).getText().toString());
					}
					// In any-order mode both lists are sorted, so want [Tax forms, Milk and bread]
					// and seen [Milk and bread, Tax forms] compare equal.
					if (anyOrder) {
						java.util.Collections.sort(seen);
						java.util.Collections.sort(want);
					}
					return want.equals(seen);
				}
			});
		} catch (AssertionError e) {
			// When waitFor gives up with an AssertionError, the rows last seen are appended to its
			// message.
			throw new AssertionError(e.getMessage() + ", rows " + seen);
		}
	}

	/** The gesture ends in the layout's refresh listener, the one the list bound. */
	private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
		// Reads the support SwipeRefreshLayout's private listener field by reflection and calls
		// onRefresh, skipping the drag. It returns without waiting for the load to finish.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
	}

	static void postNote(String email, String title) throws Exception {
		// Uses the first token the backend holds for the account, so the account must already be
		// signed in.
		String token = AppDriver.servers().backend.tokensOf(email).get(0);
		HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.servers().apiUrl() + "asset").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Authorization", "Bearer " + token);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			// The title goes into the JSON as given and is also wrapped as the HTML body.
			out.write(("{\"type\":\"Note\",\"title\":\"" + title + "\",\"body\":\"<p>" + title + "</p>\"}")
					.getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 201 from the asset endpoint fails the test.
		assertEquals(201, c.getResponseCode());
	}
}
