package com.bralavo.drive;

import java.io.Serializable;

import com.bralavo.drive.listener.ChildrenCallback;
import com.bralavo.drive.listener.InfoCallback;

/**
 * A drive account, passed between screens as the "drive" extra.
 */
public abstract class CloudDrive implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Fetches the root folder. */
	public abstract void getInfo(InfoCallback callback);

	/** Searches the drive for items whose name matches query. */
	public abstract void listChildren(String query, ChildrenCallback callback);

	/** Keeps the token JSON the sign-in returned. */
	public abstract void setTokenJson(String tokenJson);
}
