/*
 * Hides the progress dialog and hands its current percentage to TaskManager. Once the dialog is no
 * longer showing, UpdateProgressListener sends further progress there.
 */
package com.bralavo.util;

import android.content.DialogInterface;

/** 折叠进度对话框 */
final class HideDownloadClickListener implements DialogInterface.OnClickListener {
    final AppUpdater updater;

    HideDownloadClickListener(AppUpdater theUpdater) {
        updater = theUpdater;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        updater.progressDialog.dismiss();

        TaskManager.getInstance().updateProgress(updater.progressDialog.getProgress());
    }

}
