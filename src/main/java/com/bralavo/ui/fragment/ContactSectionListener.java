/*
 * Scrolls the contact list to the first row of a section when the letter index reports a selected
 * label.
 */
package com.bralavo.ui.fragment;

import com.bralavo.adapter.SectionSelectListener;

final class ContactSectionListener implements SectionSelectListener {

    final ContactListFragment fragment;

    ContactSectionListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSectionSelected(String label) {
        if (label != null) {
            // The label's place in this string is its section number: '#' is 0, 'A' is 1, 'Z' is
            // 26; an unknown label gives -1.
            int section = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(label);
            if (fragment.letterAdapter != null) {
                int pos = fragment.letterAdapter.getPositionForSection(section);
                // A position of -1 leaves the list where it is.
                if (pos != -1) fragment.listView.setSelection(pos);
            }
        }
    }
}
