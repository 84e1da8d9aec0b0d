/*
 * Starts installing the offered update when its download button is pressed.
 */
package com.bralavo.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.io.File;

/** 下载 */
public final class UpdateClickListener implements DialogInterface.OnClickListener {
    final AppUpdater updater;

    public UpdateClickListener(AppUpdater theUpdater) {
        updater = theUpdater;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A new non-cancelable horizontal progress dialog replaces any earlier one. Its hide
        // button moves progress reporting to TaskManager, and its cancel button stops the
        // download.
        updater.progressDialog = new ProgressDialog(updater.activity);
        updater.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置风格为长进度条
        updater.progressDialog.setIndeterminate(false);
        updater.progressDialog.setTitle(com.bralavo.R.string.update_downloading);
        updater.progressDialog.setCancelable(false);
        updater.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
            updater.activity.getString(com.bralavo.R.string.update_hide_download),
            new HideDownloadClickListener(updater));

        updater.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
            updater.activity.getString(com.bralavo.R.string.update_cancel_download),
            new CancelDownloadClickListener(updater));
        updater.progressDialog.show();

        // A finished package for this version, such as "<app directory>/update_42_finished", is
        // installed directly without downloading again. Otherwise DownloadThread fetches it while
        // the dialog is already showing.
        File file = new File(FileUtils.getAppDirectory(updater.activity)
                + String.format(updater.fileNameFormat, updater.updateInfo.versionCode, updater.finishedFileName));

        if (file.exists()) {
            updater.installApk(file);
        } else {
            Thread downLoadThread = new DownloadThread(updater);
            downLoadThread.start();
        }
    }

}
