/*
 * Runs on the fragment's handler after a contact sync to hide the pull-to-refresh spinner.
 */
package kotg.bralavo.ui.fragment;

final class RefreshDoneTask implements Runnable {
	final ContactRefreshTask task;
	RefreshDoneTask(ContactRefreshTask t) {
		task = t;
	}

	@Override
	public final void run() {
		try {
			task.listener.fragment.refreshLayout.setRefreshing(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
