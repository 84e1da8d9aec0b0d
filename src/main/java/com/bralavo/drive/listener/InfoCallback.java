package com.bralavo.drive.listener;

import com.bralavo.drive.DriveItem;

/**
 * Receives the root folder of a drive.
 */
public interface InfoCallback {
	void onInfo(DriveItem item);

	void onError(Exception error);
}
