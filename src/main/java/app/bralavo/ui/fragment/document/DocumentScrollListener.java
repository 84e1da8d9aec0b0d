/*
 * Keeps pull-to-refresh from clashing with list scrolling. Swipe refresh is enabled when the list
 * is empty or scrolled to its top, and disabled otherwise.
 */
package app.bralavo.ui.fragment.document;

import android.widget.AbsListView;

import com.bralavo.util.Logger;

import kotg.bralavo.util.UiUtils;

final class DocumentScrollListener implements AbsListView.OnScrollListener {
	final DocumentListFragment fragment;

	DocumentScrollListener(final DocumentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem,
							   final int visibleItemCount, final int totalItemCount) {
		try {
			if (fragment.adapter != null && fragment.adapter.getCount() > 0) {
				if (UiUtils.isListAtTop(fragment.listView)) {
					fragment.swipeRefresh.setEnabled(true);
				} else {
					Logger.debug("onScroll list count " + fragment.adapter.getCount());
					fragment.swipeRefresh.setEnabled(false);
				}
			} else {
				// When the adapter has not been created or has no rows, refresh stays enabled, so
				// an empty list can still be pulled to load.
				fragment.swipeRefresh.setEnabled(true);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// nothing
	}
}
