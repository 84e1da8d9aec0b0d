/*
 * Builds the tag manager's rows. It reads all tags in the screen's current sortOrder, counts the
 * asset relations of each tag, and posts the finished list back through the content view.
 */
package com.bralavo.ui.activity;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Tag;
import com.bralavo.model.TagCount;

import java.util.ArrayList;
import java.util.List;

final class TagLoadRunnable implements Runnable
{
    final ActivityTagManager tagManager;

    TagLoadRunnable(ActivityTagManager tagManager)
    {
        this.tagManager = tagManager;
    }

    @Override
    public final void run()
    {
        List<TagCount> list = new ArrayList<>();
        List<Tag> tags = AppDatabase.getInstance().listTagsOrdered(tagManager.sortOrder);

        // One count query runs per tag, so 10 tags cost 11 database calls. An empty tag list posts
        // an empty result.
        for (Tag tag : tags)
        {
            int count = AppDatabase.getInstance().countAssetTagRelations(tag.tagId);
            TagCount tagCount = new TagCount();
            tagCount.tag = tag;
            tagCount.count = count;

            list.add(tagCount);
        }

        // View.post runs the update on the UI thread.
        tagManager.contentView.post(new TagLoadResultRunnable(this, list));
    }
}
