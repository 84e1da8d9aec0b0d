/*
 * Reads the comments stored for the activity's documentId from the app database, then posts a
 * CommentAdapterUpdater with that list to the UI thread. When scrollToTop is set it also selects
 * the first row.
 */
package com.bralavo.ui.activity;

import com.bralavo.database.AppDatabase;

import java.util.List;

final class CommentLoadRunnable implements Runnable {
    final CommentListActivity activity;
    final boolean scrollToTop;

    CommentLoadRunnable(CommentListActivity activity, boolean scrollToTop) {
        this.activity = activity;
        this.scrollToTop = scrollToTop;
    }

    @Override
    public final void run() {
        // The returned instance is not used; the comment lookup below is a static call.
        AppDatabase.getInstance();
        List list = AppDatabase.listCommentsForEntity(activity.documentId);
        CommentAdapterUpdater adapterUpdater = new CommentAdapterUpdater(this, list);
        activity.runOnUiThread(adapterUpdater);
        if (scrollToTop) {
            activity.listView.setSelection(0);
        }
    }
}
