/*
 * Runnable for the UI thread that hides the search screen's progress container and shows a long
 * toast with the fetch-content failure text.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.UiUtils;

final class SearchContentFailedRunnable implements Runnable {

    final ActivityDriveSearchList activity;

    SearchContentFailedRunnable(ActivityDriveSearchList activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.progressContainer.setVisibility(View.GONE);
        UiUtils.showLongToast(activity.getApplicationContext(), R.string.toast_drive_fetch_content_failed);
    }

}
