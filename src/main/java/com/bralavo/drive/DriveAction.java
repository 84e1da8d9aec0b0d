package com.bralavo.drive;

/**
 * What may be done to an item, as listed by DriveItem.getActions().
 */
public enum DriveAction {
	Delete, Rename
}
