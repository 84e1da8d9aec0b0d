package kotg.bralavo.drive.listener;

import kotg.bralavo.drive.CloudItem;

/**
 * Receives an item before and after its rename.
 */
public interface MoveCallback {
	void onMoved(CloudItem oldItem, CloudItem newItem);

	void onError(Exception error);
}
