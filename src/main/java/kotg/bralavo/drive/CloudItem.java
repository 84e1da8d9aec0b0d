package kotg.bralavo.drive;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import kotg.bralavo.drive.listener.CompletionCallback;
import kotg.bralavo.drive.listener.CreateCallback;
import kotg.bralavo.drive.listener.ItemCallback;
import kotg.bralavo.drive.listener.LinkCallback;
import kotg.bralavo.drive.listener.ListCallback;
import kotg.bralavo.drive.listener.MetadataCallback;
import kotg.bralavo.drive.listener.MoveCallback;
import kotg.bralavo.drive.listener.UploadCallback;

/**
 * A file or folder of a cloud storage, passed between screens as the "drive_file" extra. The
 * operations run on a worker thread and report to the callback given, on that thread.
 */
public abstract class CloudItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public ItemType type;
	public Long size;
	public Date createdAt;
	public Date modifiedAt;
	public DriveUser createdBy;
	public DriveUser modifiedBy;
	public DriveUser owner;
	/** The item's shared link, null or empty while it has none. */
	public String shareLink;
	public String sharedLinkUrl;
	/** "sharedLink" for an item that has a shared link, "" otherwise. */
	public String sharedLinkType;

	public abstract Collection getActions();

	/** Lists the children of this folder. */
	public abstract void listItems(ListCallback callback);

	/** Creates a folder called name in this folder. */
	public abstract void fetchMetadata(String name, MetadataCallback callback);

	/** Renames this item. */
	public abstract void moveTo(String name, MoveCallback callback);

	public abstract void delete(CreateCallback callback);

	public abstract void createShareLink(ItemCallback callback);

	/** Finds the address at which this file can be viewed. */
	public abstract void viewContent(LinkCallback callback);

	/** Uploads the local file at path into this folder. */
	public abstract void upload(String path, UploadCallback callback);

	/** Stops the upload of the file called fileName into this folder. */
	public abstract void cancelUpload(String fileName, CompletionCallback callback);
}
