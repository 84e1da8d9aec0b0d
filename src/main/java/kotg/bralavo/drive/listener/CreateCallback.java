package kotg.bralavo.drive.listener;

import kotg.bralavo.drive.CloudItem;

/**
 * Receives the item a delete removed.
 */
public interface CreateCallback {
	void onCreated(CloudItem item);

	void onError(Exception error);
}
