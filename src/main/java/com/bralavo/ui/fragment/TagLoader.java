/*
 * Builds the tag manager's list. Tags are read in the manager's sortOrder and each is paired with
 * its count of asset relations. The list is then posted to the manager's handler, where
 * TagListUpdater shows it.
 */
package com.bralavo.ui.fragment;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Tag;
import com.bralavo.model.TagCount;

import java.util.ArrayList;
import java.util.List;

final class TagLoader implements Runnable {

    final FragmentTagManager manager;

    TagLoader(FragmentTagManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        List<Tag> tags = AppDatabase.getInstance().listTagsOrdered(manager.sortOrder);
        List<TagCount> list = new ArrayList<TagCount>();
        for (Tag tag : tags) {
            // One count query runs per tag, so n tags cost n+1 database calls on this thread.
            int count = AppDatabase.getInstance().countAssetTagRelations(tag.tagId);
            TagCount tagCount = new TagCount();
            tagCount.tag = tag;
            tagCount.count = count;
            list.add(tagCount);
        }
        TagListUpdater updater = new TagListUpdater(this, list);
        manager.handler.post(updater);
    }
}
