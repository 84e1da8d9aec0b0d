/*
 * Stops the tag manager's refresh spinner. TagRefreshRunnable posts it to the activity's handler
 * after both sync requests have run.
 */
package bralavo.ui.activity;

final class TagRefreshDoneRunnable implements Runnable
{
    final TagRefreshRunnable listener ;


    TagRefreshDoneRunnable(TagRefreshRunnable listener)
    {
        this.listener = listener ;
    }


    @Override
    public final void run()
    {
        listener.listener.activity.swipeRefresh.setRefreshing(false);
    }
}
