/*
 * Starts a contact sync on pull-to-refresh: shows the spinner at once and runs ContactRefreshTask
 * on the parallel pool, which hides the spinner when done.
 */
package kotg.bralavo.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import kotg.bralavo.util.ThreadPools;

final class ContactRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final ContactListFragment fragment;
	ContactRefreshListener(ContactListFragment f) {
		fragment = f;
	}

	@Override
	public final void onRefresh() {
		try {
			fragment.refreshLayout.setRefreshing(true);
			ThreadPools.executeParallel(new ContactRefreshTask(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
