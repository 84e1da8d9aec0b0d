/*
 * Orders contacts alphabetically by pinyin, upper-casing both sides before String.compareTo so
 * case does not change the order; a null pinyin on either contact throws.
 */
package com.bralavo.ui.fragment;

import com.bralavo.model.Contact;

import java.util.Comparator;

public final class ContactNameComparator implements Comparator<Contact> {

    final ContactListFragment fragment;

    public ContactNameComparator(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Contact leftContact, Contact rightContact) {
        String leftLetter = leftContact.pinyin.toUpperCase();
        String rightLetter = rightContact.pinyin.toUpperCase();
        return leftLetter.compareTo(rightLetter);
    }
}
