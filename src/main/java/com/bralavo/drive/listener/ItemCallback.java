package com.bralavo.drive.listener;

import com.bralavo.drive.DriveItem;

/**
 * Receives an item with its shared link.
 */
public interface ItemCallback {
	void onInfo(DriveItem item);

	void onError(Exception error);
}
