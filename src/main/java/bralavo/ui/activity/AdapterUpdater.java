/*
 * Installs or refreshes the contact list adapter of the activity held by an AddGroupLoadRunnable,
 * using the given list. The first run, when contactAdapter is still null, builds an
 * AddGroupContactAdapter and attaches it to contactList. Later runs reuse that adapter: they swap
 * in the new contacts and notify it.
 */
package bralavo.ui.activity;

import java.util.List;

import bralavo.adapter.AddGroupContactAdapter;

final class AdapterUpdater implements Runnable
{
    final AddGroupLoadRunnable holder;
    final List items;

    AdapterUpdater(AddGroupLoadRunnable runnable, List list)
    {
        holder = runnable;
        items = list;
    }

    public final void run()
    {
        if(holder.activity.contactAdapter == null)
        {
            holder.activity.contactAdapter = new AddGroupContactAdapter(holder.activity, items);
            holder.activity.contactList.setAdapter(holder.activity.contactAdapter);
            return;
        } else
        {
            holder.activity.contactAdapter.setContacts(items);
            holder.activity.contactAdapter.notifyDataSetChanged();
            return;
        }
    }
}
