package com.bralavo.drive.listener;

import com.bralavo.drive.DriveItem;

/**
 * Receives an item before and after its rename.
 */
public interface MoveCallback {
	void onMoved(DriveItem oldItem, DriveItem newItem);

	void onError(Exception error);
}
