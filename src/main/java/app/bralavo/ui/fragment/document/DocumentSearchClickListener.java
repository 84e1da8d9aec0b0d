/*
 * Opens the document search screen, first handing it the fragment's current items through a static
 * setter and passing the filter key as the tag id extra.
 */
package app.bralavo.ui.fragment.document;

import android.content.Intent;
import android.view.View;

import bralavo.ui.activity.KotgSearchDocumentActivity;

final class DocumentSearchClickListener implements View.OnClickListener {
	final DocumentListFragment fragment;

	DocumentSearchClickListener(final DocumentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		try {

			final Intent startSearch = new Intent(fragment.getActivity(), KotgSearchDocumentActivity.class);
			// The items are stored before the activity starts, since they travel through static
			// state rather than through the intent.
			KotgSearchDocumentActivity.setSearchResults(fragment.loadItems());
			startSearch.putExtra("tag_id", fragment.getFilterKey());
			fragment.startActivity(startSearch);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
