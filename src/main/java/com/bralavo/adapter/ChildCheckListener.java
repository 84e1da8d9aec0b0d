/*
 * Reacts to a child contact's check box. It keeps the adapter's selectedChildren keys in step with
 * the box, passes the contact's label to the share activity, then refreshes the list.
 */
package com.bralavo.adapter;

import android.widget.CompoundButton;

import com.bralavo.model.FileInfo;
import bralavo.ui.activity.ActivitySelectContactForShareDocument;

final class ChildCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final ExpandableContactAdapter adapter;
	final int groupPosition;
	final int childPosition;
	
	ChildCheckListener(ExpandableContactAdapter factory, int groupPosition, int childPosition)
	{
		this.adapter = factory;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Precondition: the adapter was built with this activity type, otherwise the cast fails.
		ActivitySelectContactForShareDocument activity = (ActivitySelectContactForShareDocument)adapter.activity;
	    FileInfo fileInfo = (FileInfo)adapter.getChild(groupPosition, childPosition);
	    // Group 1, child 4 gives "1_4", the same format used by getChildView and restoreSelection.
	    String key = groupPosition + "_" + childPosition;
	    if (isChecked)
	    {
	    	// The check stops a duplicate key and a second addContact call, for example when
	    	// getChildView calls setChecked(true) on a row that is already selected.
	    	if (!adapter.selectedChildren.contains(key))
	    	{
	    		adapter.selectedChildren.add(key);
	    		if (fileInfo != null)
	    		{
	    			activity.addContact(fileInfo.label);
		    	}
	    	}
	    }
	    else
	    {
	    	// Removal and removeContact run without a presence check.
	    	adapter.selectedChildren.remove(key);
	    	if (fileInfo != null)
	    	{
	    		activity.removeContact(fileInfo.label);
	    	}
	    }
	    adapter.notifyDataSetChanged();  
	}
}
