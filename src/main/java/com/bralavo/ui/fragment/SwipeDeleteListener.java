/*
 * Handles a delete tap on a swiped row: the asset at that position goes to the adapter's
 * confirmDelete, and the open row is closed. The fragment's list view must be a SwipeListView for
 * the cast to work.
 */
package com.bralavo.ui.fragment;

import com.bralavo.adapter.DeleteListener;
import com.bralavo.model.DocumentAsset;
import com.bralavo.widget.SwipeListView;

final class SwipeDeleteListener implements DeleteListener {

    final DocumentListFragment fragment;

    SwipeDeleteListener(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDelete(int position) {
        DocumentAsset asset = (DocumentAsset) fragment.adapter.getItem(position);
        fragment.adapter.confirmDelete(asset);
        ((SwipeListView) fragment.getListView()).closeOpenedView();
    }
}
