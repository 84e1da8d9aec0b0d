/*
 * Runs on the UI thread to show the group map built by ContactGroupLoader. The first run creates
 * the GroupListAdapter, attaches it, expands the first group if there is one and hides the group
 * indicator. Later runs only swap in the new map and notify the adapter.
 */
package bralavo.ui.activity;

import java.util.Map;

import bralavo.adapter.GroupListAdapter;

final class ContactGroupListUpdater implements Runnable
{

	final ContactGroupLoader	loader;
	final Map					groups;

	ContactGroupListUpdater(ContactGroupLoader loader, Map groups)
	{
		super();
		this.loader = loader;
		this.groups = groups;
	}

	public final void run()
	{
		if (loader.contact.contactListAdapter == null)
		{
			loader.contact.contactListAdapter = new GroupListAdapter(loader.contact, groups);
			loader.contact.contactList.setAdapter(loader.contact.contactListAdapter);
			if (groups.size() > 0)
			{
				loader.contact.contactList.expandGroup(0);
			}
			loader.contact.contactList.setGroupIndicator(null);
		}
		else
		{
			loader.contact.contactListAdapter.setGroups(groups);
			loader.contact.contactListAdapter.notifyDataSetChanged();
		}
	}
}
