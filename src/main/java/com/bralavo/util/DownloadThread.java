/*
 * Downloads the update package on a background thread to a temporary path such as "<app
 * directory>/update_42_temp", reporting through the updater's progress listener.
 */
package com.bralavo.util;

/** 下载 */
final class DownloadThread extends Thread {
    final AppUpdater updater;

    DownloadThread(AppUpdater theUpdater) {
        super();

        updater = theUpdater;
    }

    @Override
    public final void run() {
        // apk文件保存路径，temp只为保证在整个下载完成后再执行安装包的重命名操作
        updater.apkPath = FileUtils.getAppDirectory(updater.activity)
                + String.format(updater.fileNameFormat, updater.updateInfo.versionCode, updater.tempFileName);

        // running is set again so that a download started after an earlier cancel is not refused
        // by shouldAccept.
        updater.running = true;

        HttpUtils.downloadFile(updater.activity, updater.updateInfo.apkUrl, updater.apkPath, updater.progressListener);
    }

}
