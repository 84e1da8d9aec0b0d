/*
 * Background step of pull-to-refresh: when the total count is 0, it reloads data and starts
 * downloads. In every case it then posts the spinner reset through the fragment's handler.
 */
package app.bralavo.ui.fragment.document;

import kotg.bralavo.util.DownloadScheduler;

final class DocumentRefreshRunnable implements Runnable {
	final DocumentRefreshListener parent;

	DocumentRefreshRunnable(final DocumentRefreshListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		if (DocumentListFragment.fetchTotalCount() == 0) {
			parent.fragment.reloadData();
			DownloadScheduler.startDownload("document list fragment");
		}

		parent.fragment.handler.post(new DocumentRefreshDoneRunnable(this));
	}
}
