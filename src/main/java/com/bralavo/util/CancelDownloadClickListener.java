/*
 * Handles the cancel button of the download progress dialog: stopDownload clears the running flag
 * and stops the task manager, then the dialog is closed.
 */
package com.bralavo.util;

import android.content.DialogInterface;

/** 取消下载 */
final class CancelDownloadClickListener implements DialogInterface.OnClickListener {
    final AppUpdater updater;

    CancelDownloadClickListener(AppUpdater theUpdater) {
        updater = theUpdater;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        updater.stopDownload();
        updater.progressDialog.dismiss();
    }

}
