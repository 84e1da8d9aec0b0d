package com.bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.model.Contact;

import java.util.List;

/**
 * The contacts offered when a document is shared: name and e-mail per row.
 */
public final class ContactAdapter2 extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List contacts;

	public ContactAdapter2(Activity activity, List contacts) {
		this.inflater = LayoutInflater.from(activity);
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expand_child, null);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.textViewName);
		TextView emailView = (TextView) convertView.findViewById(R.id.textViewEmail);
		Contact contact = (Contact) contacts.get(position);
		if (contact != null) {
			if (nameView != null) {
				nameView.setText(contact.name);
			}
			if (emailView != null) {
				emailView.setText(contact.email);
			}
		}
		return convertView;
	}
}
