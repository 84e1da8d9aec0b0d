package kotg.bralavo.drive.listener;

import kotg.bralavo.drive.CloudItem;

/**
 * Receives a folder just created.
 */
public interface MetadataCallback {
	void onMetadata(CloudItem item);

	void onError(Exception error);
}
