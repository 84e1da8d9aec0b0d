/*
 * Click handler for one contact checkbox. It syncs the contact's email in ContactPickAdapter's
 * selected list with the box's new checked state, then notifies the adapter's listener.
 */
package bralavo.adapter;

import android.view.View;
import android.widget.CheckBox;

import kotg.bralavo.model.Contact;

final class ContactCheckListener implements View.OnClickListener {
    final ContactPickAdapter adapter;
    final Contact contact;

    ContactCheckListener(ContactPickAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public final void onClick(View v) {
        boolean checked = ((CheckBox) v).isChecked();

        // The contains checks keep each email in the list at most once.
        if (checked && !adapter.selected.contains(contact.email))
            adapter.selected.add(contact.email);
        else if (!checked && adapter.selected.contains(contact.email))
            adapter.selected.remove(contact.email);

        if (adapter.listener != null)
            adapter.listener.onSelectionChanged();
    }
}
