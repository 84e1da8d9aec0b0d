package com.bralavo.drive.listener;

import java.util.List;

import com.bralavo.drive.DriveItem;

/**
 * Receives the items a search found.
 */
public interface ChildrenCallback {
	void onChildren(List<DriveItem> items);

	void onError(Exception error);
}
