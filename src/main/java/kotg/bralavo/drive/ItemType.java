package kotg.bralavo.drive;

/**
 * Kind of a drive item, compared with ==.
 */
public enum ItemType {
	FILE, FOLDER
}
