package kotg.bralavo.drive.listener;

import kotg.bralavo.drive.CloudItem;

/**
 * Receives the address at which a file can be viewed.
 */
public interface LinkCallback {
	void onLink(CloudItem item, String url);

	void onError(Exception error);
}
