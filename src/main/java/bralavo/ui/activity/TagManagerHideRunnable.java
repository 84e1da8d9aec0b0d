package bralavo.ui.activity;

/**
 * Posted 200 ms after leaving edit mode to reload the tags.
 */
final class TagManagerHideRunnable implements Runnable
{
    final TagManagerClickListener listener ;


    TagManagerHideRunnable(TagManagerClickListener listener)
    {
        this.listener = listener ;
    }


    @Override
    public final void run()
    {
        listener.activity.reloadTags();
    }
}
