/*
 * Maps a pick in the sort popup to a numeric sort type. Only when that type differs from the
 * current one is it stored and the sort run on a general thread pool; the popup is closed either
 * way.
 */
package app.bralavo.ui.fragment.document;

import android.view.View;
import android.widget.AdapterView;

import com.bralavo.R;

import kotg.bralavo.util.ThreadPools;

final class DocumentSortListener implements AdapterView.OnItemClickListener {
	final DocumentListFragment fragment;


	DocumentSortListener(final DocumentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
								  final long id) {
		try {
			int newSortType = 0;

			// The item id is a string resource id: name descending maps to 1, type to 2, date to
			// 3, and any other id stays 0.
			switch ((int) id) {
				case R.string.text_view_sort_by_name_dsc:
					newSortType = 1;
					break;
				case R.string.text_view_sort_by_type:
					newSortType = 2;
					break;
				case R.string.text_view_sort_by_date:
					newSortType = 3;
					break;
			}

			if (fragment.sortType == newSortType) {
				fragment.sortDialog.dismiss();
			} else {
				fragment.sortType = newSortType;
				ThreadPools.executeGeneral(new DocumentSortRunnable(this));

				fragment.sortDialog.dismiss();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
