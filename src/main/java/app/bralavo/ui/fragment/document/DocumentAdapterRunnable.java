/*
 * Applies a freshly loaded asset list to the document list view. The first run creates the
 * adapter, adds the search header and attaches the adapter; later runs swap the new data into the
 * existing adapter.
 */
package app.bralavo.ui.fragment.document;

import java.util.List;

import bralavo.adapter.AssetListAdapter;
import kotg.bralavo.model.AssetDetail;

final class DocumentAdapterRunnable implements Runnable {
	private final DocumentListFragment fragment;
	private final List<AssetDetail> list;

	DocumentAdapterRunnable(final DocumentListFragment fragment, final List<AssetDetail> list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public final void run() {
		try {
			// The adapter field doubles as the first-load marker, so every later run reuses the
			// same adapter instead of building a new one.
			if (fragment.adapter == null) {
				fragment.adapter = new AssetListAdapter(fragment.getActivity(), fragment.getFilterKey(), list);
				if (null != fragment.createSearchHeader()) fragment.listView.addHeaderView(fragment.createSearchHeader());
				fragment.listView.setAdapter(fragment.adapter);
			} else {
				fragment.adapter.setDocumentAndAssets(fragment.getFilterKey(), list);
				fragment.adapter.notifyDataSetChanged();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
