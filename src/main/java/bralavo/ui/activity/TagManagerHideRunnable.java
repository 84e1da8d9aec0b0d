package bralavo.ui.activity;

/**
 * Posted 200 ms after leaving edit mode to end select mode and reload the tags.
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
        listener.activity.tagAdapter.selectMode = false;
        listener.activity.reloadTags();
    }
}
