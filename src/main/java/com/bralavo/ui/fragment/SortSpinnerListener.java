/*
 * Re-sorts the document list when a sort option is picked and stores the option's position as
 * loadMode for DocumentResorter to reuse.
 */
package com.bralavo.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

final class SortSpinnerListener implements AdapterView.OnItemSelectedListener {

    final DocumentListFragment fragment;

    SortSpinnerListener(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
        // The spinner position is used directly as the sort mode, so the spinner's entry order
        // must match the modes sortItems accepts.
        DocumentListFragment.sortItems(fragment, fragment.items, position);
        fragment.loadMode = position;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // nothing to do!
    }
}
