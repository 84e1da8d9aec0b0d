/*
 * Turns a delete on one tag row into a one-element list of tag ids and passes it to the shared
 * deletion confirmation.
 */
package com.bralavo.ui.fragment;

import java.util.ArrayList;
import java.util.List;

import com.bralavo.adapter.TagDeleteListener;
import com.bralavo.model.TagCount;

final class TagItemDeleteListener implements TagDeleteListener {
	final TagListFragment fragment;
	
	TagItemDeleteListener(TagListFragment caller) {
		fragment = caller;
	}

	@Override
	public final void onDelete(int position) {
		TagCount item = (TagCount) fragment.adapter.getItem(position);
		List tags = new ArrayList();
		// The list holds tag ids, not TagCount objects, matching what the batch delete request
		// receives.
		tags.add(item.tag.tagId);

		TagListFragment.confirmDeleteTags(fragment, tags);
	}
}
