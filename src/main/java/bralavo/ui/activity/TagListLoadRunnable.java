/*
 * Reads the tags and their asset counts from the database, then posts the list through the tag
 * manager's handler so that TagListPostRunnable calls showTags on that handler's thread.
 */
package bralavo.ui.activity;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Tag;
import kotg.bralavo.model.TagSelection;

/**
 * Builds one TagSelection per tag, in the order of activity.sortOrder, then hands the list to the
 * handler.
 */
final class TagListLoadRunnable implements Runnable
{
    final ActivityTagManager activity ;


    TagListLoadRunnable(ActivityTagManager activity)
    {
        this.activity = activity ;
    }


    @Override
    public final void run()
    {
        List<Tag> tagList = BralaVoDbUtil.getInstance().getTagsSorted(activity.sortOrder);
        List<TagSelection> list = new ArrayList<TagSelection>();

        for(Tag tag: tagList)
        {
            // One count query runs for each tag, so loading N tags takes N + 1 database calls.
            int count = BralaVoDbUtil.getInstance().countAssetTagRelations(tag.id);
            TagSelection selection = new TagSelection();
            selection.tag = tag ;
            // position holds the tag's asset-relation count, not a list index. For example, a tag
            // linked to 3 assets gets position 3.
            selection.position = count ;
            list.add(selection);
        }

        final TagListPostRunnable runnable = new TagListPostRunnable(this, list);
        activity.handler.post(runnable);
    }
}
