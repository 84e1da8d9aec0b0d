/*
 * Tracks the update package download, shows progress in the dialog or through TaskManager, and on
 * completion renames the temporary file and installs it.
 */
package com.bralavo.util;

import java.io.File;

// 下载apk进度及结果处理
final class UpdateProgressListener implements DownloadListener {

    final AppUpdater updater;

    // 总大小
    long totalBytes;

    // 已下载大小
    int downloadedBytes;

    // 上次更新进度
    int lastReportedProgress;

    UpdateProgressListener(AppUpdater theUpdater) {
        updater = theUpdater;

        totalBytes = 0;
        downloadedBytes = 0;
        lastReportedProgress = 0;
    }

    @Override
    public final boolean shouldAccept(HttpResponseInfo info) {
        // Keeps the reported length for the percentage math, and refuses the response once the
        // download has been stopped.
        totalBytes = info.contentLength;

        return updater.running;
    }

    @Override
    public final void onResponse(HttpResponseInfo info, Object result) {
        // Closes the dialog if it is showing, and otherwise stops the task manager. The temp file
        // is then renamed to the finished name, so a later click can install it without
        // downloading, and installation starts.
        if (updater.running) {
            if (updater.progressDialog.isShowing()) {
                updater.progressDialog.dismiss();
            } else {
                TaskManager.getInstance().stop();
            }

            File oldFile = new File(updater.apkPath);
            File newFile = new File(FileUtils.getAppDirectory(updater.activity)
                    + String.format(updater.fileNameFormat, updater.updateInfo.versionCode, updater.finishedFileName));

            if (oldFile.exists()) {
                oldFile.renameTo(newFile);
            }

            updater.installApk(newFile);
        }
    }

    @Override
    public final boolean onProgress(int recv) {
        if (updater.running) {
            downloadedBytes += recv;

            // Progress is kept in hundredths of a percent: 500,000 of 2,000,000 bytes gives 2500,
            // shown as 25. Only increases are reported.
            int progressNew = (int) (((float) downloadedBytes / (float) totalBytes) * 10000);
            Logger.debug("progressNew : " + progressNew);

            if (progressNew > lastReportedProgress) {

                if (updater.progressDialog.isShowing()) {
                    updater.progressDialog.setProgress(progressNew / 100);
                } else {
                    TaskManager.getInstance().updateProgress(progressNew / 100);
                }

                lastReportedProgress = progressNew;
            }
        }

        // Returns the running flag, so a stop is reported back to the caller on the next chunk.
        return updater.running;
    }

    @Override
    public final void onError(int statusCode) {

    }

}
