/*
 * Handles a group header check box in the share-contact list. Checking adds the group id to the
 * owner's selectedGroupIds and passes it to the activity's addContact; unchecking removes it from
 * both. The list is redrawn either way.
 */
package bralavo.adapter;

import android.widget.CompoundButton;

import kotg.bralavo.model.ContactGroup;
import bralavo.ui.activity.ActivitySelectContactForShareDocument;

final class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {

    final int                              groupPosition;

    // parent
    final ShareContactExpandableAdapter      owner;

    GroupCheckListener(ShareContactExpandableAdapter owner, int groupPosition) {

        this.owner = owner;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        ContactGroup group = (ContactGroup) owner.getGroup(groupPosition);
        // A position that does not resolve to a ContactGroup is ignored and leaves both selections
        // unchanged.
        if (group == null) {
            return;
        }

        ActivitySelectContactForShareDocument activity = (ActivitySelectContactForShareDocument) owner.activity;

        if (isChecked) {
            if (!owner.selectedGroupIds.contains(group.id)) {
                owner.selectedGroupIds.add(group.id);
                activity.addContact(group.id);
            }

        } else {
            owner.selectedGroupIds.remove(group.id);
            activity.removeContact(group.id);
        }

        owner.notifyDataSetChanged();
    }
}
