/*
 * Shows each Contact as a check box row and keeps a list of ticked e-mail addresses in
 * selectedIds. getView reuses rows through a CheckBoxHolder stored in the view tag. It labels the
 * box with the contact name passed through AppUtils.stripPrefix, ticks the box when the contact's
 * email is in selectedIds, and attaches a SelectContactListener built from this adapter and the
 * contact. Callers read the result with getSelectedIds.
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

public final class AddGroupContactAdapter extends BaseAdapter {

    /**
     * getView ticks a row when this list contains the contact's email, so its entries are compared
     * with Contact.email and not with row positions.
     */
    List             selectedIds = null;
    private Activity activity = null;
    private List     contacts = null;
    private LayoutInflater inflater;

    public AddGroupContactAdapter(Activity activity, List contacts) {

        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.contacts = contacts;

        selectedIds = new ArrayList();
    }

    public List getSelectedIds() {

        return selectedIds;
    }

    /**
     * Replaces only the list reference and does not redraw, so the caller must call
     * notifyDataSetChanged; the current selection is kept.
     */
    public void setContacts(List contacts) {

        this.contacts = contacts;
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

        CheckBoxHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_add_group, null);
            viewHolder = new CheckBoxHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkContactName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CheckBoxHolder) convertView.getTag();
        }

        Contact contact = (Contact) contacts.get(position);
        if (contact != null) {
            SelectContactListener clickListener = new SelectContactListener(this, contact);
            viewHolder.checkBox.setOnClickListener(clickListener);

            viewHolder.checkBox.setText(AppUtils.stripPrefix(contact.name, "Contact_BBAFF12800505B22A853E8B7F4EB6A22_"));
            // The check state is set in both branches because a recycled row would otherwise keep
            // the tick of the contact it showed before.
            if (selectedIds.contains(contact.email)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        }

        return convertView;
    }
}
