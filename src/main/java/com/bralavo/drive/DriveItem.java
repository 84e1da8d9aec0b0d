package com.bralavo.drive;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import com.bralavo.drive.listener.CompletionCallback;
import com.bralavo.drive.listener.DeleteCallback;
import com.bralavo.drive.listener.FileCallback;
import com.bralavo.drive.listener.ItemCallback;
import com.bralavo.drive.listener.ListCallback;
import com.bralavo.drive.listener.MoveCallback;
import com.bralavo.drive.listener.ProgressCallback;
import com.bralavo.drive.listener.ShareCallback;

/**
 * A file or folder of a drive, passed between screens as the "drive_file" extra. The operations
 * run on a worker thread and report to the callback given, on that thread.
 */
public abstract class DriveItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public ItemType type;
	public Long size;
	public Date createdTime;
	public Date modifiedTime;
	public DriveUser owner;
	public DriveUser sharingUser;
	public DriveUser lastModifyingUser;
	/** The item's shared link, null or empty while it has none. */
	public String shareLink;
	public String sharedLinkUrl;

	public abstract Collection getActions();

	/** Lists the children of this folder. */
	public abstract void listChildren(ListCallback callback);

	/** Creates a folder called name in this folder. */
	public abstract void getFile(String name, FileCallback callback);

	/** Renames this item. */
	public abstract void moveTo(String name, MoveCallback callback);

	public abstract void delete(DeleteCallback callback);

	public abstract void createShareLink(ItemCallback callback);

	/** Finds the address at which this file can be viewed. */
	public abstract void getItem(ShareCallback callback);

	/** Uploads the local file at path into this folder. */
	public abstract void upload(String path, ProgressCallback callback);

	/** Stops the upload of the file called fileName into this folder. */
	public abstract void cancelUpload(String fileName, CompletionCallback callback);
}
