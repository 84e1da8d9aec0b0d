package async;

/**
 * Base of the app's background tasks: a task can be cancelled from the UI thread while it runs.
 */
public abstract class Task {
	protected volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public void cancelInBackground() {
		cancel();
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
