/*
 * Sorts the fragment's current items again with its stored loadMode, the mode SortSpinnerListener
 * last saved.
 */
package com.bralavo.ui.fragment;

final class DocumentResorter implements Runnable {

    final DocumentListFragment fragment;

    DocumentResorter(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        DocumentListFragment.sortItems(fragment, fragment.items, fragment.loadMode);
    }
}
