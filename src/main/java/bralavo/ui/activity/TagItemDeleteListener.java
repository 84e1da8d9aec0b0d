/*
 * Turns one row's remove action into a one-element list holding that row's tag id and hands it to
 * confirmDeleteTags.
 */
package bralavo.ui.activity;

import java.util.ArrayList;
import java.util.List;

import bralavo.adapter.OnTagRemoveListener;
import kotg.bralavo.model.TagSelection;

final class TagItemDeleteListener implements OnTagRemoveListener {

	final ActivityTagManager manager;

	TagItemDeleteListener(ActivityTagManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onTagRemove(int index) {
		// The adapter item at index must be a TagSelection, or the cast throws.
		TagSelection item = (TagSelection) manager.tagAdapter.getItem(index);
		List<String> tags = new ArrayList<String>();
		tags.add(item.tag.id);
		manager.confirmDeleteTags(tags);
	}

}
