package kotg.bralavo.drive;

/**
 * What may be done to an item, as listed by CloudItem.getActions().
 */
public enum Action {
	Delete, Rename
}
