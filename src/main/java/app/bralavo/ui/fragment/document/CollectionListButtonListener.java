/*
 * Routes clicks on the collection list's sort and more buttons to the fragment's sort popup or add
 * popup, anchoring the popup at the clicked view.
 */
package app.bralavo.ui.fragment.document;

import android.view.View;

import com.bralavo.R;

final class CollectionListButtonListener implements View.OnClickListener {
	private final CollectionListFragment fragment;

	CollectionListButtonListener(final CollectionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		try {
			switch (v.getId()) {
				case R.id.btn_sort:
					// If the popup has not been created yet, the click does nothing.
					if (fragment.sortDialog != null) {
						fragment.sortDialog.show(v);
					}
					break;
				case R.id.btn_more:
					if (fragment.addDialog != null) {
						fragment.addDialog.show(v);
					}
					break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
