/*
 * Handles the search screen's buttons: search hides the keyboard and then runs the search, and
 * back closes the screen; other views are ignored.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.KeyboardUtils;

final class DriveSearchClickListener implements View.OnClickListener {

    final ActivityDriveSearchList activity;

    DriveSearchClickListener(ActivityDriveSearchList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnSearch:
            KeyboardUtils.hideKeyboard(activity);
            activity.search();
            break;
        case R.id.btnBack:
            activity.finish();
            break;
        }
    }

}
