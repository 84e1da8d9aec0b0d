/*
 * Integer result handler for ActivitySelectContactForShareDocument. Only the value -2 acts,
 * clearing the filter input; every other value is ignored.
 */
package com.bralavo.ui.activity;

import com.bralavo.widget.IntCallback;

final class SelectContactDialogListener implements IntCallback {
    final ActivitySelectContactForShareDocument activity;

    SelectContactDialogListener(ActivitySelectContactForShareDocument activitySelectContactForShareDocument) {
        activity = activitySelectContactForShareDocument;
    }

    @Override
    public final void onResult(int which) {
        switch (which) {
            case -2:
                activity.filterInput.setText("", false);
                return;
            default:
                return;
        }
    }
}
