package kotg.bralavo.drive;

import java.io.Serializable;

import kotg.bralavo.drive.listener.ChildrenCallback;
import kotg.bralavo.drive.listener.FolderCallback;

/**
 * A cloud storage account, passed between screens as the "drive" extra.
 */
public abstract class CloudStorage implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract void fetchRootFolder(FolderCallback callback);

	/** Searches the storage for items whose name matches query. */
	public abstract void listChildren(String query, ChildrenCallback callback);

	/** Keeps the token JSON the sign-in returned. */
	public abstract void setToken(String tokenJson);
}
