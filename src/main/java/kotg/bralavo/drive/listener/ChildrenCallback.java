package kotg.bralavo.drive.listener;

import java.util.List;

/**
 * Receives the items a search found.
 */
public interface ChildrenCallback {
	void onChildren(List items);

	void onError(Exception error);
}
