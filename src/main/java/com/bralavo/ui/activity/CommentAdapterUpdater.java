/*
 * Puts a freshly loaded comment list into the activity's list view, on the UI thread. The first
 * call builds an adapter from the activity and its ownerId, fills it, then attaches it.
 */
package com.bralavo.ui.activity;

import com.bralavo.adapter.CommentListAdapter;

import java.util.List;

final class CommentAdapterUpdater implements Runnable {
    final List comments;
    final CommentLoadRunnable parent;

    CommentAdapterUpdater(CommentLoadRunnable parent, List list) {
        this.parent = parent;
        comments = list;
    }

    @Override
    public final void run() {
        if (parent.activity.adapter == null) {
            parent.activity.adapter = new CommentListAdapter(parent.activity, parent.activity.ownerId);
            parent.activity.adapter.setComments(comments);
            parent.activity.listView.setAdapter(parent.activity.adapter);
            return;
        } else {
            // Later loads keep the adapter stored on the activity and call notifyDataSetChanged so
            // the list view redraws with the new rows.
            parent.activity.adapter.updateComments(comments);
            parent.activity.adapter.notifyDataSetChanged();
            return;
        }
    }
}
