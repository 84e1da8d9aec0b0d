/*
 * Holds the shared state of the in-app update flow that its handler, listeners and download thread
 * read and write directly. checkUpdate sends a version request whose result reaches UpdateHandler.
 * The user's choice then leads to UpdateConfirmListener, DownloadThread and DownloadListener,
 * which share updateInfo, progressDialog, apkPath and the active flag. installApk hands the file
 * to the system installer and ends the process.
 */
package kotg.bralavo.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import java.io.File;

import kotg.bralavo.request.VersionCheckRequest;

public final class UpdateManager {
	Activity activity;
	
	VersionCheckRequest updateInfo;
	
	boolean hasUpdate = false;
	boolean forceUpdate = false;
	
	ProgressDialog progressDialog;
	
	/**
	 * Formatted with the version code and a suffix, giving names such as "/update_42_temp" and
	 * "/update_42_finished".
	 */
	String fileNameFormat = "/update_%d_%s";
	String apkPath;
	String tempSuffix = "temp";
	String finishedSuffix = "finished";
	
	/**
	 * A Handler built with no looper argument binds to the constructing thread's looper, so this
	 * object must be created on a thread with a looper.
	 */
	private Handler handler = new UpdateHandler(this);
	
	/**
	 * Cleared by stopDownload and checked by DownloadListener before each step; DownloadThread
	 * sets it again when it starts.
	 */
	boolean active = true;
	
	public UpdateManager(Activity activity) {
		this.activity = activity;
	}
	
	public final void checkUpdate() {
		new VersionCheckRequest(handler).execute();
	}
	
	final int getVersionCode() {
		int versionCode = 0;
		try {
			// Returns 0 if the package lookup fails, which makes any positive server version count
			// as newer.
			versionCode = activity.getPackageManager().getPackageInfo(activity.getApplicationInfo().packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return versionCode;
	}
	
	final void installApk(File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
		// The process exits right after the installer is launched.
		System.exit(0);
	}
	
	public final synchronized void stopDownload() {
		active = false;
		NotificationHelper.getInstance().cancelDownloadNotification();
	}
	
	DownloadCallback downloadListener = new DownloadListener(this);
}
