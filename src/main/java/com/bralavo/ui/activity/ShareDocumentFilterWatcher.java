/*
 * Filters the contacts of ActivityShareDocument as the user types. Each change rebuilds the list
 * from allContacts, keeps the contacts whose email contains the typed text, and installs a new
 * ContactAdapter2.
 */
package com.bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.bralavo.adapter.ContactAdapter2;
import com.bralavo.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

final class ShareDocumentFilterWatcher implements TextWatcher {
    final ActivityShareDocument activity;

    ShareDocumentFilterWatcher(ActivityShareDocument activityShareDocument) {
        activity = activityShareDocument;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Case-insensitive literal match of the typed text
        Pattern pattern = Pattern.compile(Pattern.quote(charSequence.toString()), 2);
        // The list starts empty on every change, so each filter runs against the full allContacts
        // and never against the previous result. Empty text keeps every contact, because an empty
        // pattern finds a match in any string.
        List filtered = new ArrayList();
        for (int i = 0; i < activity.allContacts.size(); i++) {
            Contact contact = (Contact) activity.allContacts.get(i);
            if (pattern.matcher(contact.email).find()) {
                filtered.add(contact);
            }
        }
        // A new adapter is built on every keystroke, and the field is replaced so other code sees
        // the filtered adapter.
        activity.contactAdapter = new ContactAdapter2(activity, filtered);
        activity.contactList.setAdapter(activity.contactAdapter);
        // Focus goes back to the search box after the list is swapped, so typing carries on there.
        activity.searchInput.requestFocus();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
