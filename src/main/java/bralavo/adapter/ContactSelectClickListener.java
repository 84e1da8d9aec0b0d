package bralavo.adapter;

import android.content.Intent;
import android.view.View;

import kotg.bralavo.model.ContactGroup;
import bralavo.ui.activity.ActivitySelectContact;
import kotg.bralavo.util.IntentExtras;

/**
 * Opens the contact picker for one group. The result comes back to parent.activity under request
 * code 22, so that handler must use the same number.
 */
final class ContactSelectClickListener implements View.OnClickListener {

    final ContactGroup          group;

    final GroupManagerAdapter   parent;

    ContactSelectClickListener(GroupManagerAdapter parent, ContactGroup group) {

        this.parent = parent;
        this.group = group;
    }

    public final void onClick(View v) {

        Intent intent = new Intent(parent.activity, ActivitySelectContact.class);
        IntentExtras.putGroupId(intent, group.id);
        parent.activity.startActivityForResult(intent, 22);
    }
}
