/*
 * Runs the in-app update flow. checkForUpdate starts a VersionCheck whose reply reaches
 * UpdateHandler, which compares versions and offers a dialog. UpdateClickListener then either
 * installs a finished package or starts DownloadThread, whose progress and completion go to
 * UpdateProgressListener. Those helpers read and write this object's package-private fields
 * directly, so the fields are shared state: updateInfo must be set before a download starts, and
 * running is the flag the download callbacks check to stop.
 */
package com.bralavo.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.bralavo.net.request.VersionCheck;

import java.io.File;

public final class AppUpdater {
    Activity activity;
    VersionCheck updateInfo;
    ProgressDialog progressDialog;

    boolean hasUpdate = false;
    boolean mustUpdate = false;

    /**
     * Filled with the server version code and a suffix, so 42 and "temp" give "/update_42_temp".
     */
    String fileNameFormat = "/update_%d_%s";
    String tempFileName = "temp";
    String finishedFileName = "finished";
    String apkPath;

    boolean running = true;

    public AppUpdater(Activity theActivity) {
        activity = theActivity;
    }

    DownloadListener progressListener = new UpdateProgressListener(this);

    private Handler handler = new UpdateHandler(this);

    final void installApk(File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

        activity.startActivity(intent);

        System.exit(0);
    }

    /**
     * we check current version code from package info
     */
    final int getVersionCode() {
        int versionCode = 0;

        try {

            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getApplicationInfo().packageName, 0);
            versionCode = info.versionCode;

        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        return versionCode;
    }

    /**
     * check for update
     */
    public final void checkForUpdate() {
        VersionCheck versionCheck = new VersionCheck(handler);
        versionCheck.execute();
    }

    public final synchronized void stopDownload() {
        running = false;

        TaskManager.getInstance().stop();
    }

}
