/*
 * Reacts to pull-to-refresh by showing the spinner and running the refresh work on a parallel
 * thread pool; the spinner is cleared later by the posted done runnable.
 */
package app.bralavo.ui.fragment.document;

import android.support.v4.widget.SwipeRefreshLayout;

import kotg.bralavo.util.ThreadPools;

final class DocumentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final DocumentListFragment fragment;

	DocumentRefreshListener(final DocumentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh() {
		try {
			fragment.swipeRefresh.setRefreshing(true);
			ThreadPools.executeParallel(new DocumentRefreshRunnable(this));
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
