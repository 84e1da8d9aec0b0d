package com.bralavo.drive.listener;

import com.bralavo.drive.DriveItem;

/**
 * Receives the address at which a file can be viewed.
 */
public interface ShareCallback {
	void onShared(DriveItem item, String url);

	void onError(Exception error);
}
