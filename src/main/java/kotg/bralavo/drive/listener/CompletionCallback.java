package kotg.bralavo.drive.listener;

/**
 * Told when an operation without a result is done.
 */
public interface CompletionCallback {
	void onComplete();

	void onError(Exception error);
}
