/*
 * Passes the tag list built by TagListLoadRunnable to the activity's showTags, on the thread of
 * the handler it was posted to.
 */
package bralavo.ui.activity;

import java.util.List;

final class TagListPostRunnable implements Runnable
{
    final TagListLoadRunnable listener ;
    final List tags ;


    TagListPostRunnable(TagListLoadRunnable listener, List tags)
    {
        this.listener = listener ;
        this.tags = tags ;
    }


    @Override
    public final void run()
    {
        listener.activity.showTags(tags);
    }
}
