/*
 * Runnable for the UI thread that hides the search screen's progress container and shows a long
 * toast with the search failure text.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.UiUtils;

final class SearchFailedRunnable implements Runnable {

    final ActivityDriveSearchList activity;

    SearchFailedRunnable(ActivityDriveSearchList activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.progressContainer.setVisibility(View.GONE);
        UiUtils.showLongToast(activity.getApplicationContext(), R.string.toast_drive_search_failed);
    }

}
