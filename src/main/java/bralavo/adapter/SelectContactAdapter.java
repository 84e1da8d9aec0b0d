/*
 * Shows contacts as check boxes and tracks the ticked e-mail addresses in selectedIds. getView
 * reuses rows through a SelectContactViewHolder in the view tag, ticks a row when its contact's
 * email is in selectedIds, and attaches a SelectContactCheckListener that adds or removes that
 * email on each click. setSelectedIds seeds the selection from the caller's list, and
 * getSelectedIds reads it back.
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

import kotg.bralavo.model.Contact;
import kotg.bralavo.util.AppUtils;

public final class SelectContactAdapter extends BaseAdapter {

    SelectionListener     listener = null;

    /**
     * Holds emails rather than positions, so the ticks follow the contacts even after setContacts
     * gives a list in a different order.
     */
    List                 selectedIds = null;

    private Activity     activity = null;
    private List         contacts = null;
    private LayoutInflater inflater;

    public SelectContactAdapter(Activity activity, List contacts) {

        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.contacts = contacts;

        selectedIds = new ArrayList();
    }

    public List getSelectedIds() {

        return selectedIds;
    }

    public void setContacts(List contacts) {

        this.contacts = contacts;
    }

    /**
     * Copies the given list, so later clicks do not change the caller's list; a null argument
     * keeps the current selection.
     */
    public void setSelectedIds(List list) {

        if (list != null) {
            selectedIds = new ArrayList(list);
        }
    }

    public int getCount() {

        return contacts.size();
    }

    public Object getItem(int position) {

        return contacts.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        SelectContactViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_select_contact, null);
            viewHolder = new SelectContactViewHolder(this);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkContact);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectContactViewHolder) convertView.getTag();
        }

        Contact contact = (Contact) contacts.get(position);
        if (contact != null) {
            viewHolder.checkBox.setText(AppUtils.stripPrefix(contact.name, "Contact_BBAFF12800505B22A853E8B7F4EB6A22_"));
            // Set in both branches because a recycled row would otherwise keep the tick of the
            // contact it showed before.
            if (selectedIds.contains(contact.email)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // bind listener
            SelectContactCheckListener checkListener = new SelectContactCheckListener(this, contact);
            // A fresh listener on each bind ties the box to the contact now shown and replaces the
            // one from the row's earlier use.
            viewHolder.checkBox.setOnClickListener(checkListener);
        }

        return convertView;
    }

}
