/*
 * Keeps an AddGroupContactAdapter's selectedIds in step with one contact's checkbox, keyed by
 * email.
 */
package bralavo.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.bralavo.R;

import kotg.bralavo.model.Contact;

final class SelectContactListener implements View.OnClickListener {

    final Contact contact;

    final AddGroupContactAdapter adapter;

    SelectContactListener(AddGroupContactAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkContactName :
                // When onClick runs, the checkbox has already toggled, so isChecked gives the new
                // state. Checking adds the email only if it is absent, so this listener never adds
                // a duplicate.
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {
                    if (!adapter.selectedIds.contains(contact.email)) {
                        adapter.selectedIds.add(contact.email);
                    }

                } else {
                    if (adapter.selectedIds.contains(contact.email)) {
                        adapter.selectedIds.remove(contact.email);
                    }
                }
                break;
            // Clicks from any other view id are ignored.
            default :
                break;
        }
    }
}
