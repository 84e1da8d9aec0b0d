/*
 * Opens the document screen for the tapped row, passing the origin marker, the current filter key
 * as the tag id and the asset itself as intent extras.
 */
package app.bralavo.ui.fragment.document;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import kotg.bralavo.model.AssetDetail;
import bralavo.ui.activity.ActivityDocument;
import kotg.bralavo.util.IntentExtras;

final class DocumentItemClickListener implements AdapterView.OnItemClickListener {
	final DocumentListFragment fragment;

	DocumentItemClickListener(final DocumentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
								  final long id) {
		// Uses the list view's adapter because the position counts any header row; a null item
		// opens nothing.
		final AssetDetail item = (AssetDetail) fragment.listView.getAdapter().getItem(position);

		if (item != null) {
			final Intent jump = new Intent(fragment.getActivity(), ActivityDocument.class);

			jump.putExtra("come_from", "from_doc_list");
			jump.putExtra("tagId", fragment.getFilterKey());
			IntentExtras.putSimpleAsset(jump, item);
			fragment.registerHandler();
			fragment.startActivity(jump);
		}
	}
}
