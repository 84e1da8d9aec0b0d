/*
 * Shows the contact list and drives a pinned section header. getView fills a name and e-mail per
 * row; getPinnedHeaderState and configurePinnedHeader map a row to its section through the
 * LetterAdapter, and onScroll hands the first visible row to PinnedHeaderListView.updateHeader.
 */
package com.bralavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.model.Contact;

import java.util.List;

/**
 * The people list: one row per contact (name and e-mail), sections from the LetterAdapter. It also
 * follows the list's scrolling to keep PinnedHeaderListView's header on the current section.
 */
public final class ContactAdapter extends BaseAdapter implements PostListRunnable, AbsListView.OnScrollListener {
	private final LayoutInflater inflater;
	private List contacts;
	/**
	 * Must be non-null before any header method runs, since both dereference it directly.
	 */
	private LetterAdapter letterAdapter;

	public ContactAdapter(Context context, List contacts, LetterAdapter letterAdapter) {
		this.inflater = LayoutInflater.from(context);
		this.contacts = contacts;
		this.letterAdapter = letterAdapter;
	}

	public void setContacts(List contacts) {
		this.contacts = contacts;
	}

	public void setLetterAdapter(LetterAdapter letterAdapter) {
		this.letterAdapter = letterAdapter;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows.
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

	@Override
	public int getPinnedHeaderState(int position) {
		// State 0 means the row has no section, 2 means the row is the last one before the next
		// section starts, and 1 means any other row.
		int section = letterAdapter.getSectionForPosition(position);
		if (section < 0) {
			return 0;
		}
		int nextSection = letterAdapter.getPositionForSection(section + 1);
		// the last row of a section lets the next section's header push this one up
		if (nextSection != -1 && position == nextSection - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		int section = letterAdapter.getSectionForPosition(position);
		// The section title is cast to String; a header that is not a TextView is left as it is.
		if (section >= 0 && header instanceof TextView) {
			((TextView) header).setText((String) letterAdapter.getSections()[section]);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).updateHeader(firstVisibleItem);
		}
	}
}
