/*
 * Starts the replacement servers and opens the launcher activity under Robolectric with native
 * graphics. It then prints every visible non-empty text on that screen and saves a 480 by 800 PNG
 * of it to target/start-screen.png. printTexts walks the decor view tree depth first, starting
 * from the root.
 */
package com.bralavo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import server.ReplacementServers;

/**
 * README's start command (not part of `mvn test`): starts the replacement servers, opens the
 * manifest's launcher under Robolectric, prints the texts on screen and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ReplacementServers servers = ReplacementServers.start();
		System.out.println("Replacement servers: " + servers.baseUrl());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.bralavo");
		String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		// Two seconds of main-looper time let the screen finish its first work before its texts
		// are read and it is drawn.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen " + name + " shows:");
		printTexts(root);
		// Measuring and laying out at exactly 480 by 800 gives the view tree the same size as the
		// bitmap it is drawn into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png");
		// The target directory must already exist, or opening the file throws.
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Returning on a view that is not VISIBLE skips its whole subtree, so only text a user could
	 * see is printed. TextView subclasses such as buttons and edit fields are printed too, under
	 * their class name.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
