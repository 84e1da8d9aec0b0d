/*
 * Reads all contacts from the database, sorts them by pinyin and counts how many fall under each
 * section letter. The reads run on whatever thread calls run. Only the hand-off to the fragment is
 * posted to the UI thread, where ContactListUpdater builds or refreshes the adapter.
 */
package com.bralavo.ui.fragment;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Contact;
import com.bralavo.util.CommonUtils;

import java.util.Collections;
import java.util.List;

final class ContactLoader implements Runnable {

    final ContactListFragment fragment;

    ContactLoader(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        System.currentTimeMillis();
        final List<Contact> contacts = AppDatabase.getInstance().listContacts();
        AppDatabase.getInstance().listActiveContactGroups();
        Collections.sort(contacts, new ContactNameComparator(fragment));
        final int[] sectionPositions = new int[fragment.letters.length];
        for (Contact contact : contacts) {
            // A contact with no pinyin, or whose name starts with a digit, gets an empty key,
            // which indexOf finds at 0, the '#' slot. For example, pinyin "zhang" gives "Z", index
            // 26.
            String firstChar = CommonUtils.isEmpty(contact.pinyin)
                    || CommonUtils.isNumeric(contact.name.substring(0, 1)) ? "" : contact.pinyin.substring(0, 1).toUpperCase();
            // sectionPositions is sized by fragment.letters, so letters needs at least 27 entries
            // for index 26 to fit.
            int index = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(firstChar);
            // A first letter not in the string, such as a non-Latin character, also counts under
            // slot 0.
            if (index < 0) {
                sectionPositions[0]++;
            } else {
                sectionPositions[index]++;
            }
        }
        final ContactListUpdater updater = new ContactListUpdater(this);
        // Both fields are set inside the UI-thread runnable, so the updater sees the new list
        // together with its counts. A detached fragment drops the results.
        if (fragment.getActivity() != null) fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.contacts = contacts;
                fragment.sectionPositions = sectionPositions;
                updater.run();
            }
        });
    }
}
