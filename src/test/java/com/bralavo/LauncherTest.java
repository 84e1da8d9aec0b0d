/*
 * Checks that the activity the manifest resolves for MAIN/LAUNCHER starts inside MyApp and shows
 * the e-mail form. It also checks that the form's Continue button is enabled only while the e-mail
 * field holds text.
 */
package com.bralavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/** The manifest's launcher opens through MyApp on the e-mail form; Continue waits for text. */
	@Test
	public void launcherShowsEmailForm() throws Exception {
		// Robolectric builds the application class the manifest names, so this confirms the test
		// runs through MyApp.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.bralavo");
		// The first resolved activity is taken as the launcher; an empty result list would throw
		// here before any assertion.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

		// Two seconds of main-looper time let whatever the screen schedules at start run before
		// the form's visibility is checked.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutContainer).getVisibility());
		Button continueButton = (Button) activity.findViewById(R.id.btnContinue);
		EditText email = (EditText) activity.findViewById(R.id.editUsername);
		// No looper run sits between setText and the checks, so the button's state must follow the
		// field's text at once; clearing the field must disable it again.
		assertFalse(continueButton.isEnabled());
		email.setText("someone@company.example");
		assertTrue(continueButton.isEnabled());
		email.setText("");
		assertFalse(continueButton.isEnabled());
	}
}
