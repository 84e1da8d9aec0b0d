/*
 * Reacts to a child row's check box in the share-contact list. It adds or removes the row's
 * "group_child" position key in the owner's selectedIds and asks
 * ActivitySelectContactForShareDocument to add or remove the child's Credentials key. It then
 * redraws the list.
 */
package bralavo.adapter;

import android.widget.CompoundButton;

import kotg.bralavo.model.Credentials;
import bralavo.ui.activity.ActivitySelectContactForShareDocument;

final class ChildCheckListener implements CompoundButton.OnCheckedChangeListener {

    final int                             childPosition;

    final ShareContactExpandableAdapter    owner;

    final int                              groupPosition;

    ChildCheckListener(ShareContactExpandableAdapter owner, int groupPosition, int childPosition) {

        this.owner = owner;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        ActivitySelectContactForShareDocument activity = (ActivitySelectContactForShareDocument) owner.activity;
        Credentials child = (Credentials) owner.getChild(groupPosition, childPosition);

        // Same key format that getChildView and applySelectedIds use; for example, group 0, child
        // 3 gives "0_3".
        String position = groupPosition + "_" + childPosition;
        if (isChecked) {
            // The contains test stops a repeated checked event from adding the key twice or
            // calling addContact twice.
            if (!owner.selectedIds.contains(position)) {
                owner.selectedIds.add(position);
                if (child != null) {
                    activity.addContact(child.key);
                }
            }
        } else {

            owner.selectedIds.remove(position);
            if (child != null) {
                activity.removeContact(child.key);
            }
        }

        owner.notifyDataSetChanged();
    }
}
