package kotg.bralavo.ui.fragment;

import java.util.Map;

import bralavo.adapter.GroupListAdapter;

final class GroupListUpdateTask implements Runnable {
	final LoadGroupsTask task;
	final Map groups;
	GroupListUpdateTask(LoadGroupsTask t, Map g) {
		task = t;
		groups = g;
	}

	@Override
	public final void run() {
		try {
			// The first load on a list view creates the adapter and expands group 0, the default group. Later
			// loads only swap the data on the existing adapter.
			if(task.fragment.adapter == null || task.fragment.listView.getExpandableListAdapter() != task.fragment.adapter) {
				task.fragment.adapter = new GroupListAdapter(task.fragment.getActivity(), groups);
				task.fragment.listView.setAdapter(task.fragment.adapter);
				// Maps from LoadGroupsTask always hold "default_group", so this is true for them.
				if(groups.size() > 0) {
					task.fragment.listView.expandGroup(0);
				}
				task.fragment.listView.setGroupIndicator(null);
			} else {
				task.fragment.adapter.setGroups(groups);
				task.fragment.adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
