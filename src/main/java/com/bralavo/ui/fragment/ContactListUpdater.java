package com.bralavo.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.bralavo.R;
import com.bralavo.adapter.ContactAdapter;
import com.bralavo.adapter.LetterAdapter;

/**
 * Applies loaded contacts on the UI thread: empty view, adapters on first load, or a refresh of
 * the existing adapter.
 */
final class ContactListUpdater implements Runnable {

    final ContactLoader loader;

    ContactListUpdater(ContactLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        // An empty result shows the empty view; an existing adapter is emptied as well.
        if (loader.fragment.contacts.size() == 0) {
            loader.fragment.emptyView.setVisibility(View.VISIBLE);
            if (loader.fragment.adapter != null) {
                loader.fragment.adapter.setContacts(loader.fragment.contacts);
                loader.fragment.adapter.notifyDataSetChanged();
            }
        } else if (loader.fragment.adapter == null) {
            if (loader.fragment.getActivity() != null) {
                loader.fragment.emptyView.setVisibility(View.GONE);
                loader.fragment.letterAdapter = new LetterAdapter(loader.fragment.letters, loader.fragment.sectionPositions);
                loader.fragment.adapter = new ContactAdapter(loader.fragment.getActivity().getApplicationContext(),
                        loader.fragment.contacts, loader.fragment.letterAdapter);
                loader.fragment.listView.setAdapter(loader.fragment.adapter);
                // The same adapter also receives scroll events.
                loader.fragment.listView.setOnScrollListener(loader.fragment.adapter);
                // The pinned header shows the first visible row's section letter in the rows' left
                // margin. It is set after the scroll listener, whose first call comes before any row
                // is laid out.
                loader.fragment.listView.setPinnedHeaderView(LayoutInflater.from(loader.fragment.getActivity())
                        .inflate(R.layout.cmk_contact_section_header, loader.fragment.listView, false));
            }
        } else {
            loader.fragment.emptyView.setVisibility(View.GONE);
            // The sections are counted again with each load, so the index follows the new rows.
            loader.fragment.letterAdapter = new LetterAdapter(loader.fragment.letters, loader.fragment.sectionPositions);
            loader.fragment.adapter.setLetterAdapter(loader.fragment.letterAdapter);
            loader.fragment.adapter.setContacts(loader.fragment.contacts);
            loader.fragment.adapter.notifyDataSetChanged();
        }
    }
}
