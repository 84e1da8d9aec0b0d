/*
 * Puts tag search results into the tag list view. It creates a TagListAdapter on the first call,
 * and afterwards replaces that adapter's items and calls notifyDataSetChanged on it.
 */
package bralavo.ui.activity;

import java.util.List;

import bralavo.adapter.TagListAdapter;

final class SearchTagAdapterRunnable implements Runnable {
    final KotgSearchTagActivity activity;
    final List items;

    SearchTagAdapterRunnable(
            KotgSearchTagActivity activity,
            List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        try {
            if (activity.tagAdapter == null) {
                activity.tagAdapter = new TagListAdapter(
                        activity, items);
                activity.tagList
                        .setAdapter(activity.tagAdapter);
            } else {
                activity.tagAdapter.setItems(items);
                activity.tagAdapter.notifyDataSetChanged();
            }
            
        } catch (Exception ex) {
            // Any exception is printed and swallowed, leaving the list showing what it had before.
            ex.printStackTrace();
        }
    }
}
