/*
 * Handles a swipe by turning the spinner on and handing a SharedTagListLoadRunnable to the
 * parallel thread pool. That task later posts the runnable that turns the spinner off.
 */
package bralavo.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import kotg.bralavo.util.ThreadPools;

final class SharedTagListRefreshListener implements
        SwipeRefreshLayout.OnRefreshListener {
    final KotgSharedTagListActivity activity;

    SharedTagListRefreshListener(
            KotgSharedTagListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        try {
            // The spinner is switched on before the task is queued, so it is already showing when
            // the done runnable clears it.
            activity.refreshLayout.setRefreshing(true);
            // ワークスレッドをスタート
            ThreadPools.executeParallel(new SharedTagListLoadRunnable(
                    SharedTagListRefreshListener.this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
