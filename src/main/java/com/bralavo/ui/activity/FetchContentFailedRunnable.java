/*
 * UI step for a failed content fetch in ActivityDriveSearchList: it hides the progress view and
 * shows a long failure toast. Because it touches views, it must run on the UI thread.
 */
package com.bralavo.ui.activity;

import android.view.View;
import com.bralavo.R;
import com.bralavo.util.UiUtils;

final class FetchContentFailedRunnable implements Runnable {
    final ActivityDriveSearchList activity;

    FetchContentFailedRunnable(ActivityDriveSearchList activityDriveSearchList) {
        activity = activityDriveSearchList;
    }

    @Override
    public final void run() {
        activity.progressView.setVisibility(View.GONE);
        UiUtils.showLongToastRes(activity.getApplicationContext(), R.string.toast_drive_fetch_content_failed);
    }
}
