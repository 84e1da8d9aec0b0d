/*
 * Caches one child row's views. getChildView fills it when the row is inflated and reads it back
 * from the view's tag on reuse.
 */
package com.bralavo.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder
{
	final ExpandableContactAdapter adapter;
	View containerView;
	ImageView headView;
	TextView nameView; 
	TextView emailView; 
	CheckBox checkBox;
	
	ChildViewHolder(ExpandableContactAdapter factory)
	{
	    this.adapter = factory;
	}
}
