/*
 * When the filter input is cleared, rebuilds the adapter of ActivitySelectContactForShareDocument
 * from the input's text, split on "&". For example, "a&b&c" gives the three entries a, b and c. An
 * empty text gives one empty entry, because splitting "" returns [""].
 */
package com.bralavo.ui.activity;

import java.util.List;

import com.bralavo.util.CommonUtils;
import com.bralavo.widget.ClearListener;

final class SelectContactRefreshListener implements ClearListener {
    final ActivitySelectContactForShareDocument activity;

    SelectContactRefreshListener(ActivitySelectContactForShareDocument activitySelectContactForShareDocument) {
        activity = activitySelectContactForShareDocument;
    }

    @Override
    public final void onClear() {
        List list = CommonUtils.toList(activity.filterInput.getText().toString().split("&"));
        // The adapter is cleared first, so it ends up holding only the split entries and never old
        // ones mixed with new ones.
        activity.adapter.clear();
        activity.adapter.addAll(list);
        activity.adapter.notifyDataSetChanged();
    }
}
