/*
 * Keeps the adapter's selectedGroups list and the share activity's recipients in step with one
 * group row's check box, then refreshes the list.
 */
package com.bralavo.adapter;

import android.widget.CompoundButton;

import com.bralavo.model.ContactGroup;
import bralavo.ui.activity.ActivitySelectContactForShareDocument;

final class GroupCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final ExpandableContactAdapter adapter;
	final int groupPosition;
	
	GroupCheckListener(ExpandableContactAdapter adapter, int groupPosition)
	{
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
	    // Re-resolves the group from the database on each change. If that yields null, the event
	    // is ignored and nothing is updated.
	    ContactGroup contactGroup = (ContactGroup)adapter.getGroup(groupPosition);
	    if (contactGroup != null)
	    {
	    	ActivitySelectContactForShareDocument activity = (ActivitySelectContactForShareDocument)adapter.activity;
		    if (isChecked)
		    {
		    	// The guard prevents a duplicate id and a repeated addContact when binding calls
		    	// setChecked(true) on a selected group.
		    	if (!adapter.selectedGroups.contains(contactGroup.groupId))
		    	{
		    		adapter.selectedGroups.add(contactGroup.groupId);
		    		activity.addContact(contactGroup.groupId);
		    	}
		    }
		    else
		    {
		    	// Removal and removeContact run without checking that the id was present.
		    	adapter.selectedGroups.remove(contactGroup.groupId);
		    	activity.removeContact(contactGroup.groupId);
		    }
		    adapter.notifyDataSetChanged();
	    }  
	}
}
