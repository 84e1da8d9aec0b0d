/*
 * UI step for a failed search in ActivityDriveSearchList: it hides the progress view and shows a
 * long failure toast. Because it touches views, it must run on the UI thread.
 */
package com.bralavo.ui.activity;

import android.view.View;
import com.bralavo.R;
import com.bralavo.util.UiUtils;

final class SearchFailedRunnable implements Runnable {
    final ActivityDriveSearchList activity;

    SearchFailedRunnable(ActivityDriveSearchList activityDriveSearchList) {
        activity = activityDriveSearchList;
    }

    @Override
    public final void run() {
        activity.progressView.setVisibility(View.GONE);
        UiUtils.showLongToastRes(activity.getApplicationContext(), R.string.toast_drive_search_failed);
    }
}
