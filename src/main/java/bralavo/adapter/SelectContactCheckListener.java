/*
 * Handles a click on one contact's check box once the click has already toggled it. A checked box
 * adds the contact's email to the adapter's selectedIds if it is not there yet; an unchecked box
 * removes it.
 */
package bralavo.adapter;

import android.view.View;
import android.widget.CheckBox;

import kotg.bralavo.model.Contact;

final class SelectContactCheckListener implements View.OnClickListener {

    private final Contact             contact;

    final private SelectContactAdapter adapter;

    SelectContactCheckListener(SelectContactAdapter adapter, Contact contact) {

        this.adapter = adapter;
        this.contact = contact;

    }

    @Override
    public final void onClick(View v) {

        CheckBox checkBox = (CheckBox) v;
        if (checkBox.isChecked()) {
            // Keeping duplicates out means a single remove call is enough to clear the email when
            // the box is unticked.
            if (!adapter.selectedIds.contains(contact.email)) {
                adapter.selectedIds.add(contact.email);
            }
        } else {
            if (!checkBox.isChecked() && adapter.selectedIds.contains(contact.email)) {
                adapter.selectedIds.remove(contact.email);
            }
        }

        if (adapter.listener != null) {
            checkBox.isChecked();
        }
    }
}
