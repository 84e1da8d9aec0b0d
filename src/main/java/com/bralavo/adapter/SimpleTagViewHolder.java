/*
 * Holds the label view of one SimpleTagAdapter row for reuse.
 */
package com.bralavo.adapter;

import android.widget.TextView;

final class SimpleTagViewHolder {
	final SimpleTagAdapter owner;
	public TextView nameText;
	
	SimpleTagViewHolder(SimpleTagAdapter owner) {
		this.owner = owner;
	}
}
