/*
 * Caches the views of one tag row so TagListAdapter's getView finds them once per inflated view
 * and reuses them when the row is recycled.
 */
package com.bralavo.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

final class TagViewHolder {
	final TagListAdapter owner;
	View container;
	TextView nameText;
	TextView countText;
	CheckBox selectBox;
	Button shareButton;
	View deleteView;

	TagViewHolder(TagListAdapter owner) {
		this.owner = owner;
	}
}
