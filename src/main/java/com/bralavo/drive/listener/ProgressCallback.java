package com.bralavo.drive.listener;

import com.bralavo.drive.DriveItem;

/**
 * Follows an upload: percentage sent, then the uploaded file.
 */
public interface ProgressCallback {
	void onProgress(int percentage);

	void onUploaded(DriveItem item);

	void onError(Exception error);
}
