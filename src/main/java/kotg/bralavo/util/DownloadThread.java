/*
 * Runs the update download on a background thread. It sets the temp file path, sets the active
 * flag again in case an earlier download was cancelled, and streams the APK through the shared
 * listener.
 */
package kotg.bralavo.util;

final class DownloadThread extends Thread {

	final UpdateManager owner;
	
	DownloadThread(UpdateManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.apkPath = FileUtils.getStorageDir(owner.activity) + String.format(owner.fileNameFormat, owner.updateInfo.versionCode, owner.tempSuffix);
		owner.active = true;
		HttpHelper.downloadFile(owner.activity, owner.updateInfo.apkUrl, owner.apkPath, owner.downloadListener);
    }
}
