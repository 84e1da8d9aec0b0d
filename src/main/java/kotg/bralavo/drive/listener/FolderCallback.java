package kotg.bralavo.drive.listener;

import kotg.bralavo.drive.CloudItem;

/**
 * Receives the root folder of a storage.
 */
public interface FolderCallback {
	void onFolder(CloudItem folder);

	void onError(Exception error);
}
