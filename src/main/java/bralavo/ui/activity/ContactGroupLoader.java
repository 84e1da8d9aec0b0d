/*
 * Background task that reads the contact groups from the database and builds an insertion-ordered
 * map of group ids, with "default_group" always as the first key and every value left null. It
 * then posts the map to a ContactGroupListUpdater on the UI thread.
 */
package bralavo.ui.activity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.bralavo.util.Logger;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.ContactGroup;

final class ContactGroupLoader implements Runnable
{

	final ActivityContact	contact;

	ContactGroupLoader(ActivityContact activity)
	{
		contact = activity;
	}

	@Override
	public final void run()
	{
		long time1 = System.currentTimeMillis();

		Map groups = new LinkedHashMap();
		BralaVoDbUtil.getInstance();
		List groupList = BralaVoDbUtil.getContactGroups();
		groups.put("default_group", null);

		for (ContactGroup group : (List<ContactGroup>) groupList)
		{
			groups.put(group.id, null);
		}

		Logger.debug("time1 : " + (System.currentTimeMillis() - time1));
		ContactGroupListUpdater updater = new ContactGroupListUpdater(this, groups);
		contact.runOnUiThread(updater);
	}
}
