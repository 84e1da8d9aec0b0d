/*
 * Handles swipe-to-refresh on the tag manager: it shows the spinner and runs TagRefreshRunnable on
 * the parallel thread pool. That runnable later posts TagRefreshDoneRunnable to stop the spinner.
 */
package bralavo.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import kotg.bralavo.util.ThreadPools;

final class TagManagerRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    final ActivityTagManager activity ;


    TagManagerRefreshListener(ActivityTagManager activity)
    {
        this.activity = activity ;
    }


    @Override
    public final void onRefresh()
    {
        try
        {
            activity.swipeRefresh.setRefreshing(true);
            Runnable refreshHomeRunnable = new TagRefreshRunnable(this);
            ThreadPools.executeParallel(refreshHomeRunnable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
