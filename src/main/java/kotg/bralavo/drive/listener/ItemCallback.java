package kotg.bralavo.drive.listener;

import kotg.bralavo.drive.CloudItem;

/**
 * Receives an item with its shared link.
 */
public interface ItemCallback {
	void onItem(CloudItem item);

	void onError(Exception error);
}
