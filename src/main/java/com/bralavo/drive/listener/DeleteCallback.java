package com.bralavo.drive.listener;

import com.bralavo.drive.DriveItem;

/**
 * Receives the item a delete removed.
 */
public interface DeleteCallback {
	void onDeleted(DriveItem item);

	void onError(Exception error);
}
