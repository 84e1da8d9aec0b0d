/*
 * Stops the swipe-refresh spinner once a refresh is done, reaching the fragment through the
 * refresh runnable and its listener.
 */
package app.bralavo.ui.fragment.document;

final class DocumentRefreshDoneRunnable implements Runnable {
	final DocumentRefreshRunnable parent;

	DocumentRefreshDoneRunnable(final DocumentRefreshRunnable parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.parent.fragment.swipeRefresh.setRefreshing(false);
	}
}
