package kotg.bralavo.drive.error;

/**
 * A drive call answered 409 (command status 20): an item of that name already exists.
 */
public class ConflictException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConflictException() {
		super("an item with this name already exists");
	}
}
