/*
 * Runs the share-with-everyone flow for an admin account in a test class of its own. The account
 * is signed in, made an admin on the backend and given a tag. The started services are then run by
 * hand, and the test waits until AppSetting.isAdmin reports the flag before it opens the tag
 * manager. The box on ActivityShareTagToAll is ticked and saved, then unticked and saved, and
 * after each save the backend's adminContent flag is checked through the helpers in TagsTest.
 */
package com.bralavo.jobs.tags;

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
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.config.AppSetting;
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
import bralavo.ui.activity.ActivityTagManager;
import bralavo.ui.activity.KotgSearchTagActivity;
import bralavo.ui.activity.KotgSharedTagListActivity;
import server.Backend;
import server.Json;

/** Jobs 10, 19, 20 and 21: tags. */
/** Job 20's share with everyone, in its own JVM: it needs the admin flag from a fresh sync. */
@RunWith(RobolectricTestRunner.class)
public class TagShareToAllTest {

	@Before
	public void signedOut() {
		// Clearing the preference store means sign-in starts from no stored state.
		PrefsStore.clearAll();
	}

	/** Job 20: an admin shares a tag with everyone, then stops sharing it with everyone. */
	@Test
	public void shareTagWithEveryoneThenStop() {
		String me = "ada@school.test";
		Activity home = AppDriver.signIn(me);
		// The admin flag is set on the server after sign-in, so the app can only see it through
		// work that runs afterwards.
		AppDriver.servers().backend.setAdmin(me, true);
		String art = TagsTest.id(TagsTest.call(me, "POST", "tag", Json.map("label", "art")));
		// runServices starts every queued service by hand; the admin wait below depends on that
		// work having run.
		TagsTest.runServices();
		AppDriver.waitFor("admin flag stored", AppSetting::isAdmin);
		ActivityTagManager manager = TagsTest.openTagManager(home);
		AppDriver.click(manager, R.id.btnShare);
		// The share-to-all button is only looked for after share mode is turned on, and the wait
		// covers the list being laid out.
		AppDriver.waitFor("share buttons", () -> TagsTest.tagRow(manager, "art").findViewById(R.id.btnShareToAll).isShown());
		TagsTest.tagRow(manager, "art").findViewById(R.id.btnShareToAll).performClick();
		// confirm presses the positive button of the dialog that the tap brings up, which opens
		// the share screen.
		TagsTest.confirm();
		ActivityShareTagToAll share = AppDriver.next(ActivityShareTagToAll.class);
		CheckBox all = (CheckBox) share.findViewById(R.id.checkShareToAll);
		// The box starts unchecked because the tag has not been shared with everyone yet.
		assertFalse(all.isChecked());
		all.performClick();
		AppDriver.click(share, R.id.btnShareOK);
		assertTrue(share.isFinishing());
		AppDriver.waitFor("shared with all", () -> TagsTest.sharedWithAll(art));
		// The local tag's share field is awaited before the screen is reopened, so the second
		// visit sees the stored share.
		AppDriver.waitFor("share stored", () -> BralaVoDbUtil.getInstance().getTagById(art).share != null);

		TagsTest.tagRow(manager, "art").findViewById(R.id.btnShareToAll).performClick();
		TagsTest.confirm();
		ActivityShareTagToAll again = AppDriver.next(ActivityShareTagToAll.class);
		CheckBox box = (CheckBox) again.findViewById(R.id.checkShareToAll);
		// The reopened screen shows the current state after a delay, so the test waits for the box
		// to show checked before clicking it to untick.
		AppDriver.waitFor("current state fetched", () -> box.isChecked());
		box.performClick();
		AppDriver.click(again, R.id.btnShareOK);
		// Saving with the box unticked must clear the backend's adminContent flag for the tag.
		AppDriver.waitFor("no longer shared with all", () -> !TagsTest.sharedWithAll(art));
	}
}
