/*
 * Spinner adapter for sort options held as strings. The closed spinner and the drop-down use
 * different layouts. Each view is tagged "NON_DROPDOWN" or "DROPDOWN", so a recycled view of the
 * wrong kind is inflated anew instead of reused.
 */
package com.bralavo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralavo.MyApp;
import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

public final class SortByAdapter extends BaseAdapter {
	
	private List items = new ArrayList();
	
	/**
	 * Appends to the list; no change notice is sent.
	 */
	public final void addItems(List items) {
		this.items.addAll(items);
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}
	
	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		if ((convertView == null) || (!convertView.getTag().toString().equals("DROPDOWN"))) {
			convertView = LayoutInflater.from(MyApp.appContext)
					.inflate(R.layout.cmk_toolbar_spinner_sortby_dropdown, parent, false);
			convertView.setTag("DROPDOWN");
		}
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		// Positions outside the list show an empty string instead of throwing.
		text.setText((position >= 0) && (position < items.size()) ? (String) items.get(position) : "");
		return convertView;
	}

	@Override
	public final Object getItem(final int position) {
		// Callers get the raw entry; getDropDownView casts it to String.
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}
	
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		if ((convertView == null) || (!convertView.getTag().toString().equals("NON_DROPDOWN"))) {
			convertView = LayoutInflater.from(MyApp.appContext)
					.inflate(R.layout.cmk_toolbar_spinner_sortby_actionbar, parent, false);
			convertView.setTag("NON_DROPDOWN");
		}
		convertView.findViewById(android.R.id.text1);
		return convertView;
	}
	
}
