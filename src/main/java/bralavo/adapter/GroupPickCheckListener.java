/*
 * Click handler for one group checkbox. It syncs the group's id in GroupPickAdapter's selected
 * list with the box's new checked state, then notifies the adapter's listener.
 */
package bralavo.adapter;

import android.view.View;
import android.widget.CheckBox;

import kotg.bralavo.model.ContactGroup;

final class GroupPickCheckListener implements View.OnClickListener {
    final GroupPickAdapter adapter;
    final ContactGroup group;

    GroupPickCheckListener(GroupPickAdapter adapter, ContactGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public final void onClick(View v) {
        boolean checked = ((CheckBox) v).isChecked();

        // The contains checks keep each group id in the list at most once.
        if (checked && !adapter.selected.contains(group.id))
            adapter.selected.add(group.id);
        else if (!checked && adapter.selected.contains(group.id))
            adapter.selected.remove(group.id);

        if (adapter.listener != null)
            adapter.listener.onSelectionChanged();

    }
}
