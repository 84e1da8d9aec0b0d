/*
 * Loads the fragment's items; when the list is not empty, marks the first items and sorts them by
 * date. The result, empty or not, is then handed to the fragment to post.
 */
package app.bralavo.ui.fragment.document;

import java.util.List;

import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.util.ListUtils;

final class DocumentLoadRunnable implements Runnable {
	final DocumentListFragment fragment;

	DocumentLoadRunnable(final DocumentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		List<AssetDetail> list = fragment.loadItems();

		if (!ListUtils.isEmpty(list)) {
			list.size();

			list = DocumentListFragment.markFirstItems(list);
			DocumentListFragment.sortByDate(fragment, list);
		}

		fragment.postSortedList(list);
	}
}
