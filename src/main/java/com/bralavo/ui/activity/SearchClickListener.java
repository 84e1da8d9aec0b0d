/*
 * Handles the back and search buttons of ActivityDriveSearchList. Search first hides the soft
 * keyboard, then starts the search.
 */
package com.bralavo.ui.activity;

import android.content.Context;
import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bralavo.R;

final class SearchClickListener implements View.OnClickListener {
    final ActivityDriveSearchList activity;

    SearchClickListener(ActivityDriveSearchList activityDriveSearchList) {
        activity = activityDriveSearchList;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                activity.finish();
                return;
            case R.id.btnSearch:
                // This local variable shadows the field; both refer to the same activity.
                Activity activity = this.activity;
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = activity.getCurrentFocus();
                // getCurrentFocus returns null when no view has focus. Hiding the keyboard needs
                // the focused view's window token, so that step is skipped in that case.
                if (currentFocus != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                // search() runs whether or not the keyboard was hidden.
                this.activity.search();
                return;
            default:
                return;
        }
    }
}
