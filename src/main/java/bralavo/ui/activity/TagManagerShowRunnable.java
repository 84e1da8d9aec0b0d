package bralavo.ui.activity;

/**
 * Posted 200 ms after entering edit mode to reload the tags.
 */
final class TagManagerShowRunnable implements Runnable
{
    final TagManagerClickListener listener ;


    TagManagerShowRunnable(TagManagerClickListener listener)
    {
        this.listener = listener ;
    }


    @Override
    public final void run()
    {
        listener.activity.reloadTags();
    }
}
