/*
 * Adds the tapped contact to the selection of ActivityShareDocument.
 */
package com.bralavo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bralavo.model.Contact;

final class ShareDocumentItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityShareDocument activity;

    ShareDocumentItemClickListener(ActivityShareDocument activityShareDocument) {
        activity = activityShareDocument;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Contact contact = (Contact) adapterView.getAdapter().getItem(position);
        // access$2800 receives the tapped contact's name and the names already selected. It runs
        // before the add, so that list of names does not yet include this contact. The add below
        // does no duplicate check.
        ActivityShareDocument.access$2800(activity, contact.name, ActivityShareDocument.getContactNames(activity.selectedContacts));
        activity.selectedContacts.add(contact);
    }
}
