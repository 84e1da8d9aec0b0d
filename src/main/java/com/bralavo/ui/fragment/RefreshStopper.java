/*
 * Stops the swipe-refresh spinner; DocumentRefreshListener posts it three seconds after a refresh
 * starts.
 */
package com.bralavo.ui.fragment;

final class RefreshStopper implements Runnable {

    final DocumentRefreshListener listener;

    RefreshStopper(DocumentRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.swipeRefresh.setRefreshing(false);
    }
}
