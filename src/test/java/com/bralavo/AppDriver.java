package com.bralavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import server.ReplacementServers;

/**
 * Drives the app as a user does, from the launcher, against the replacement servers: types into
 * the real fields, clicks the real views and follows the screens each one starts.
 */
public final class AppDriver {
	public static final String PASSWORD = "secret123";

	private AppDriver() {
	}

	public static ReplacementServers servers() {
		return ReplacementServers.start();
	}

	/** Runs the main looper, moving the clock on, until the condition holds (20 s at most). */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out waiting for " + what);
				ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Lets the main looper and the app's worker threads run for a while. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the manifest's MAIN/LAUNCHER activity. */
	public static Activity launch() {
		servers();
		usePreferencesOf(RuntimeEnvironment.getApplication());
		if (System.getenv("APP_LOG") != null)
			org.robolectric.shadows.ShadowLog.stream = System.out;
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.bralavo");
		String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		try {
			return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The app keeps its preferences in a static field that MyApp sets once per process; each test
	 * has a new application, so point it at this one's (empty) preferences.
	 */
	private static void usePreferencesOf(android.content.Context app) {
		try {
			java.lang.reflect.Field field = com.bralavo.util.PrefsStore.class.getDeclaredField("preferences");
			field.setAccessible(true);
			field.set(null, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		com.bralavo.util.PrefsStore.initialize(app);
	}

	/** Waits for the next screen the app starts, of the given class, and opens it. */
	public static <T extends Activity> T next(final Class<T> type) {
		final Intent[] found = new Intent[1];
		waitFor("start of " + type.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent intent;
				while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
						found[0] = intent;
						return true;
					}
				}
				return false;
			}
		});
		return Robolectric.buildActivity(type, found[0]).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		assertNotNull("field " + id, field);
		field.setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("view " + id, view);
		assertTrue("view " + id + " enabled", view.isEnabled());
		assertTrue("click " + id, view.performClick());
		ShadowLooper.idleMainLooper();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Signs a new account in with e-mail and password, from the launcher through the password
	 * sign-in screen, and returns the home screen it opens.
	 */
	public static Activity signIn(String email) {
		if (servers().backend.account(email) == null)
			servers().backend.createAccount(email, email.substring(0, email.indexOf('@')), PASSWORD);
		final Activity preLogin = launch();
		waitFor("e-mail form", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return preLogin.findViewById(R.id.layoutContainer).getVisibility() == View.VISIBLE;
			}
		});
		type(preLogin, R.id.editUsername, email);
		click(preLogin, R.id.btnContinue);
		final Activity splash = next(bralavo.ui.activity.ActivitySplash.class);
		assertEquals(email, text(splash, R.id.editUsername));
		waitFor("server list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return com.bralavo.config.AppSetting.getBaseUrl().length() > 0 && splash.findViewById(R.id.btnLogin).isEnabled();
			}
		});
		type(splash, R.id.editPassword, PASSWORD);
		click(splash, R.id.btnLogin);
		return next(bralavo.ui.activity.KotgMainActivity.class);
	}
}
