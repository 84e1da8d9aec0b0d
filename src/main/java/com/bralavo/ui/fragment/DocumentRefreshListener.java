/*
 * Handles a pull-to-refresh: the spinner is scheduled to stop after three seconds, the list is
 * refreshed at once, and a new thread runs the server sync.
 */
package com.bralavo.ui.fragment;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

final class DocumentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final DocumentListFragment fragment;

    DocumentRefreshListener(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // new Handler() binds to the calling thread's Looper, so onRefresh must run on a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new RefreshStopper(this), 3000);
        fragment.refreshList();
        DocumentSyncTask syncTask = new DocumentSyncTask(this);
        new Thread(syncTask).start();
    }
}
