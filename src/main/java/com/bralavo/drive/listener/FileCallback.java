package com.bralavo.drive.listener;

import com.bralavo.drive.DriveItem;

/**
 * Receives a folder just created.
 */
public interface FileCallback {
	void onFile(DriveItem item);

	void onError(Exception error);
}
