/*
 * Caches one group row's indicator, name, count and check box views, stored in the row's tag by
 * getGroupView.
 */
package com.bralavo.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder
{
	final ExpandableContactAdapter adapter;
	ImageView indicatorView;
	TextView groupNameView;
	TextView countView;
	CheckBox checkBox;
	
	GroupViewHolder(ExpandableContactAdapter adapter)
	{
		this.adapter = adapter;	
	}
}
