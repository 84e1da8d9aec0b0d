/*
 * Checks the About item's "send log" action through the screen that hosts Me items. With no log
 * file it must show an error toast and start nothing. Once a log exists it must start a chooser
 * wrapping a plain-text send intent that carries the file as a stream.
 */
package com.bralavo.jobs.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bralavo.AppDriver;
import com.bralavo.R;
import com.bralavo.ui.fragment.MeItemActivity;

@RunWith(RobolectricTestRunner.class)
public class SendLogTest {

	/** Job 32 (company server's About): "send log" mails the log file, and says so when there is none. */
	@Test
	public void sendLogMailsTheLogFile() throws Exception {
		// The extra picks which Me item the host screen shows; here it is the About item.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MeItemActivity.class)
				.putExtra("com.bralavo.meitemid", R.id.me_about);
		Activity about = Robolectric.buildActivity(MeItemActivity.class, open).setup().get();
		File log = new File(about.getExternalFilesDir(null), "tataLog.log");
		// Deleted first, so the first click runs with no log whatever earlier runs left.
		log.delete();

		AppDriver.click(about, R.id.textViewSendLog);
		assertEquals("Attachment Error", ShadowToast.getTextOfLatestToast());
		// Null means the failed attempt started no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		try (FileWriter out = new FileWriter(log)) {
			out.write("a line of the log\n");
		}
		AppDriver.click(about, R.id.textViewSendLog);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] { "support@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The attachment is a file URI of the log's absolute path.
		assertEquals(Uri.parse("file://" + log), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
