/*
 * Receives the update download's callbacks and keeps UpdateManager's state in step with them. It
 * reports progress to the dialog or, once that is hidden, to the notification. On success it
 * renames the temp file to its finished name and starts the install. Each callback checks
 * owner.active, so stopDownload halts the work.
 */
package kotg.bralavo.util;

import com.bralavo.util.Logger;

import java.io.File;

final class DownloadListener implements DownloadCallback {
	
	final UpdateManager owner;
	
	DownloadListener(UpdateManager owner) {
		this.owner = owner;
	}
	
	long totalSize = 0;
	
	@Override
	public final boolean shouldDownload(ResponseInfo info) {
		totalSize = info.contentLength;
		return owner.active;
	}
	
	int downloadedSize = 0;
	int oldPrecent = 0;
	
	@Override
	public final boolean onProgress(int bufferSize) {
		if (owner.active) {
			downloadedSize += bufferSize;
	        // progressNew is in hundredths of a percent: 512 of 2048 bytes gives 0.25 × 10000 =
	        // 2500, which is shown as 25.
	        int progressNew = (int) (downloadedSize/ (float) totalSize * 10000);
			Logger.debug("progressNew : " + progressNew);
	        // The view is updated only when the value rises, which skips repeated values from
	        // small chunks.
	        if (progressNew > oldPrecent) {
	        	if (owner.progressDialog.isShowing()) {
		            owner.progressDialog.setProgress(progressNew/100);
	        	} else {
	        		NotificationHelper.getInstance().setProgress(progressNew/100); 
	        	}
	            oldPrecent = progressNew;
	        }
		}
        // Returning the active flag lets the download loop stop on the first chunk after
        // stopDownload.
        return owner.active;
	}
	
	@Override
	public final void onSuccess(ResponseInfo info, Object response) {
		if(owner.active){
			if (owner.progressDialog.isShowing()) {
				owner.progressDialog.dismiss();
			} else {
				NotificationHelper.getInstance().cancelDownloadNotification();
			}
			File finishedApk = new File(owner.apkPath);
			// The temp file is renamed to the finished name, for example "/update_42_temp" to
			// "/update_42_finished", so a later confirm can install it without downloading again.
			File apk = new File(FileUtils.getStorageDir(owner.activity) + String.format(owner.fileNameFormat, owner.updateInfo.versionCode, owner.finishedSuffix));
			if(finishedApk.exists()) {
				finishedApk.renameTo(apk);
			}
			owner.installApk(apk);
		}
	}

	@Override
	public final void onFailure(int statusCode) {
	}
}
