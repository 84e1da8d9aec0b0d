package kotg.bralavo.drive.listener;

import java.util.List;

/**
 * Receives the children of a folder.
 */
public interface ListCallback {
	void onList(List items);

	void onError(Exception error);
}
