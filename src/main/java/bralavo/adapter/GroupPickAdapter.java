/*
 * Lists contact groups as checkboxes and tracks the picked ones by group id. getView labels each
 * row with the group name minus a fixed prefix and sets its checked state from the selected list,
 * which outlives row recycling. A new GroupPickCheckListener per bind updates that list on click
 * and calls the OnGroupSelectionListener set through setSelectionListener. getSelected returns the
 * live list itself, not a copy.
 */
package bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.util.AppUtils;

public final class GroupPickAdapter extends BaseAdapter {
    /**
     * Ids of checked groups, package-private so GroupPickCheckListener can edit it directly.
     */
    List selected;
    OnGroupSelectionListener listener;

    private Activity activity;
    private LayoutInflater inflater;
    private List items;

    /**
     * @param activity
     * @param items    List<ContactGroup>
     */
    public GroupPickAdapter(Activity activity, List items) {
        this.activity = activity;

        this.inflater = LayoutInflater.from(this.activity);
        this.items = items;
        this.selected = new ArrayList();
    }

    /**
     * @return the selected
     */
    public List getSelected() {
        return selected;
    }

    /**
     * Swaps the list without notifying; selected ids are kept even if their groups are no longer
     * listed.
     */
    public void setItems(List items) {
        this.items = items;
    }

    /**
     * @param listener
     *            the listener to set
     */
    public void setSelectionListener(
            OnGroupSelectionListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GroupHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_delete_group, null);

            holder = new GroupHolder();
            holder.checkBox = (CheckBox) view
                    .findViewById(R.id.checkContactGroup);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }

        ContactGroup cg = (ContactGroup) items.get(position);
        if (cg != null) {
            holder.checkBox.setText(AppUtils.stripPrefix(cg.name, "Group_03937134CEDAB9078BE39A77EE3A48A0_"));

            // The checked state is set on every bind because a recycled checkbox keeps the state
            // of its previous group.
            if (selected.contains(cg.id))
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);

            // Replaced on each bind so a recycled checkbox acts on the group it now shows.
            holder.checkBox.setOnClickListener(new GroupPickCheckListener(this, cg));

        }
        return view;
    }
}
