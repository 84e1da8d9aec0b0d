/*
 * Opens the detail screen for a tapped contact: the row's item is read from the list's adapter,
 * put into an intent for ContactDetailActivity under the key com.bralavo.contact, and started from
 * the fragment.
 */
package com.bralavo.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralavo.model.Contact;
import com.bralavo.ui.activity.ContactDetailActivity;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {

    final ContactListFragment fragment;

    ContactItemClickListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are cast to Contact, so the list must be backed by contacts.
        Contact contact = (Contact) parent.getAdapter().getItem(position);
        Intent intent = new Intent(fragment.getActivity(), ContactDetailActivity.class);
        intent.putExtra("com.bralavo.contact", contact);
        fragment.startActivity(intent);
    }
}
