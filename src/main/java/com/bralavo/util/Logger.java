/*
 * Every public method only picks a priority, and sometimes a prefix, then hands the line to write.
 * write prints to logcat first and then appends a timestamped copy to the file, so a file failure
 * never hides the logcat line. Calls from any thread are serialized by write's lock.
 */
package com.bralavo.util;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.util.Log;

import com.bralavo.MyApp;

/**
 * The app's log: each line goes to logcat and is appended to appLog.log in the app's external
 * files directory, the file the About screen sends by e-mail.
 */
public final class Logger {
	private static final String TAG = "BralaVo";

	private Logger() {
	}

	public static void debug(String msg) {
		write(Log.DEBUG, msg);
	}

	public static void d(String msg) {
		write(Log.DEBUG, msg);
	}

	public static void d(String tag, String msg) {
		write(Log.DEBUG, tag + ": " + msg);
	}

	public static void i(String msg) {
		write(Log.INFO, msg);
	}

	public static void info(String msg) {
		write(Log.INFO, msg);
	}

	public static void verbose(String msg) {
		write(Log.VERBOSE, msg);
	}

	public static void print(String msg) {
		write(Log.VERBOSE, msg);
	}

	public static void logUrl(String url) {
		write(Log.DEBUG, "url : " + url);
	}

	/**
	 * Parts are joined by single spaces, e.g. log("GET", "/x") writes "GET /x".
	 */
	public static void log(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(part);
		}
		write(Log.DEBUG, sb.toString());
	}

	public static void warn(String msg) {
		write(Log.WARN, msg);
	}

	public static void error(String msg) {
		write(Log.ERROR, msg);
	}

	/**
	 * The file is opened in append mode on each call and closed in finally, so no handle stays
	 * open between lines.
	 */
	private static synchronized void write(int priority, String msg) {
		Log.println(priority, TAG, String.valueOf(msg));
		// Before the app context is set, or with no external files directory, only logcat gets the
		// line.
		if (MyApp.appContext == null)
			return;
		File dir = MyApp.appContext.getExternalFilesDir(null);
		if (dir == null)
			return;
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, "appLog.log"), true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n");
		} catch (Exception e) {
			// A failed file write is reported straight to logcat, not through write, so it cannot
			// recurse.
			Log.w(TAG, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
