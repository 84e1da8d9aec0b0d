package bralavo.ui.activity;

/**
 * Posted 200 ms after entering edit mode to switch the rows to select mode and reload the tags.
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
        listener.activity.tagAdapter.selectMode = true;
        listener.activity.reloadTags();
    }
}
