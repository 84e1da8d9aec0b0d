/*
 * Turns pull-to-refresh on only when the contact list is empty or scrolled to its top, so a
 * downward drag further down the list scrolls it instead of starting a refresh.
 */
package kotg.bralavo.ui.fragment;

import android.widget.AbsListView;

import kotg.bralavo.util.UiUtils;

final class ContactListScrollListener implements AbsListView.OnScrollListener {
	final ContactListFragment fragment;
	ContactListScrollListener(ContactListFragment f) {
		fragment = f;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try {
			// Checked first so an empty list can still be refreshed.
			if (fragment.listView.getAdapter().getCount() == 0) {
				// enable refresh if there is no contacts
				fragment.refreshLayout.setEnabled(true);
			} else if (UiUtils.isListAtTop(fragment.listView)) {
				fragment.refreshLayout.setEnabled(true);
			} else {
				fragment.refreshLayout.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
