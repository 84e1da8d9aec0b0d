/*
 * Reads contact groups from the database off the main thread and posts them through the fragment's
 * handler for GroupListUpdateTask to show.
 */
package kotg.bralavo.ui.fragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.ContactGroup;

final class LoadGroupsTask implements Runnable {
	final ContactListFragment fragment;
	LoadGroupsTask(ContactListFragment f) {
		fragment = f;
	}

	@Override
	public final void run() {
		try {
			// Insertion order is kept, so default_group is always the first key and is the group 0
			// expanded on first load; db groups a and b give keys default_group, a, b.
			Map groups = new LinkedHashMap();

			BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
			List<ContactGroup> dbGroups = dbUtil.getContactGroups();

			groups.put("default_group", null);
			for (ContactGroup dbGroup : dbGroups) {
				groups.put(dbGroup.id, null);
			}

			GroupListUpdateTask task = new GroupListUpdateTask(this, groups);
			fragment.handler.post(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
