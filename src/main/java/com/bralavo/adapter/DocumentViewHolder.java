/*
 * Fields cache the views of one document row for AssetListAdapter, which owns the holder.
 */
package com.bralavo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The view holder used by the list view.
 */
final class DocumentViewHolder {
	final AssetListAdapter owner;
	View container;
	ImageView icon;
	TextView nameText;
	TextView infoText;
	TextView dateText;
	TextView countText;
	ImageView checkIcon;
	
	DocumentViewHolder(AssetListAdapter owner) {
		this.owner = owner;
	}
}
