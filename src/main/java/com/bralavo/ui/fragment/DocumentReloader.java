/*
 * Reloads the fragment's content: the tag id sharedTag loads the tag list, and any other id, null
 * included, reloads the document items.
 */
package com.bralavo.ui.fragment;

final class DocumentReloader implements Runnable {

    final DocumentListFragment fragment;

    DocumentReloader(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if ("sharedTag".equals(fragment.tagId)) {
            fragment.loadTagList();
        } else {
            fragment.reloadItems();
        }
    }
}
