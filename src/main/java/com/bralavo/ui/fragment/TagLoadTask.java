/*
 * Builds the tag list shown by the fragment. It reads tags in the fragment's sort order, counts
 * each tag's asset relations, stores the result on the fragment, and then posts TagLoadResultTask
 * to the handler to display it.
 */
package com.bralavo.ui.fragment;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Tag;
import com.bralavo.model.TagCount;

import java.util.ArrayList;
import java.util.List;

final class TagLoadTask implements Runnable {
	final TagListFragment fragment;
	
	TagLoadTask(TagListFragment caller) {
		fragment = caller;
	}

	@Override
	public final void run() {
		AppDatabase database = AppDatabase.getInstance();
		List<Tag> list = database.listTagsOrdered(fragment.sortOrder);

		List<TagCount> tags = new ArrayList<TagCount>();
		for (Tag tag : list) {
			AppDatabase database02 = AppDatabase.getInstance();
			int count = database02.countAssetTagRelations(tag.tagId);

			TagCount tagCount = new TagCount();
			tagCount.tag = tag;
			tagCount.count = count;
			// Entries already present by TagCount's equals are skipped, so duplicates never reach
			// the list.
			if (!tags.contains(tagCount)) {
				tags.add(tagCount);
			}
		}

		// The field is set before posting, so the posted task reads the new list.
		fragment.tags = tags;
		Runnable loadOk = new TagLoadResultTask(this);
		fragment.handler.post(loadOk);
	}
}
