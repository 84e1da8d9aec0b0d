/*
 * Shows a tag list in KotgSharedTagListActivity. The first run creates a TagListAdapter and
 * attaches it to tagList, and later runs swap the items into the existing adapter and notify it.
 */
package bralavo.ui.activity;

import java.util.List;

import bralavo.adapter.TagListAdapter;

final class SharedTagListUpdater implements Runnable {
	final KotgSharedTagListActivity activity;
	final List tags;

	SharedTagListUpdater(KotgSharedTagListActivity activity, List tags) {
		this.activity = activity;
		this.tags = tags;
	}

	@Override
	public final void run() {
		try {
			if (activity.tagAdapter == null) {
				activity.tagAdapter = new TagListAdapter(activity, tags);
				activity.tagList.setAdapter(activity.tagAdapter);
			} else {
				activity.tagAdapter.setItems(tags);
				activity.tagAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
