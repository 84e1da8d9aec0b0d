package kotg.bralavo.drive;

import kotg.bralavo.drive.box.BoxStorage;

/**
 * Makes the storage of the given kind; "Box" is the one there is.
 */
public class StorageFactory {

	public static CloudStorage create(String kind) {
		return "Box".equals(kind) ? new BoxStorage() : null;
	}
}
