package com.bralavo.adapter;

import android.view.View;

/**
 * Changing the check box goes through its change listener, so a row click updates selection just
 * like tapping the box.
 */
final class ChildClickListener implements View.OnClickListener
{
	final ExpandableContactAdapter adapter;
	final ChildViewHolder holder;

	ChildClickListener(ExpandableContactAdapter adapter, ChildViewHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}

	// a click on the row toggles its check box
	@Override
	public final void onClick(View view)
	{
	    holder.checkBox.setChecked(!holder.checkBox.isChecked());
	}
}
