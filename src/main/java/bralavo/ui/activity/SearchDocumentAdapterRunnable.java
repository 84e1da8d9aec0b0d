/*
 * Puts a list of document results into the search activity's list view, creating the adapter on
 * first use and reusing it afterwards.
 */
package bralavo.ui.activity;

import java.util.List;

import bralavo.adapter.AssetListAdapter;

final class SearchDocumentAdapterRunnable implements Runnable {
    final KotgSearchDocumentActivity activity;
    final List items;

    SearchDocumentAdapterRunnable(
            KotgSearchDocumentActivity activity,
            List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        try {
            // The adapter is built lazily. Later calls replace its data with the current tagId and
            // items and call notifyDataSetChanged, so the existing list view redraws without
            // getting a new adapter.
            if (activity.resultAdapter == null) {
                activity.resultAdapter = new AssetListAdapter(
                        activity, activity.tagId, items);
                activity.resultList
                        .setAdapter(activity.resultAdapter);
            } else {
                activity.resultAdapter
                        .setDocumentAndAssets(
                                activity.tagId, items);
                activity.resultAdapter
                        .notifyDataSetChanged();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
