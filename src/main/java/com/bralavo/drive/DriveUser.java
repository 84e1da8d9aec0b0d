package com.bralavo.drive;

import java.io.Serializable;

/**
 * A drive account that owns, shared or last changed an item.
 */
public class DriveUser implements Serializable {
	private static final long serialVersionUID = 1L;

	public String displayName;
}
