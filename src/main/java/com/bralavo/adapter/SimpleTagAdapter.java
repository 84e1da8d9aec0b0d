/*
 * Adapter that lists tag labels in single-text rows; duplicate labels are removed from the given
 * list in place when it is built.
 */
package com.bralavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.model.Tag;

import java.util.ArrayList;
import java.util.List;

public final class SimpleTagAdapter extends BaseAdapter {
	
	Context context;
	
	private LayoutInflater inflater;
	
	private List tags = new ArrayList();
	
	public SimpleTagAdapter(Context context, List tags) {
		this.tags = tags;
		removeDuplicateTags(tags);
		
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * For each i, scans from the end down to i + 1 and removes any tag with the same label, so the
	 * first of each label survives; labels a, b, a, c, b become a, b, c. A null label at a later
	 * index throws NullPointerException.
	 */
	private static void removeDuplicateTags(List tags) {
		for (int i = 0; i < tags.size() - 1; i++) {
			for (int j = tags.size() - 1; j > i; j--) {
				if (((Tag) tags.get(j)).tagLabel.equals(((Tag) tags.get(i)).tagLabel)) {
					tags.remove(j);
				}
			}
		}
	}
	
	@Override
	public final int getCount() {
		return tags.size();
	}

	@Override
	public final Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The holder stores only the text view, which is found once per inflated row.
		Tag tag = (Tag) tags.get(position);
		SimpleTagViewHolder holder;
		if (convertView == null) {
			holder = new SimpleTagViewHolder(this);
			convertView = inflater.inflate(R.layout.cmk_list_tag_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder = (SimpleTagViewHolder) convertView.getTag();
		}
		holder.nameText.setText(tag.tagLabel);
		return convertView;
	}
}
