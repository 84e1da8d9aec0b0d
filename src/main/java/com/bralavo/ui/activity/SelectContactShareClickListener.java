/*
 * Handles the back and OK buttons of the contact picker. Back finishes with RESULT_CANCELED. OK
 * leaves the result to finishWithSelection.
 */
package com.bralavo.ui.activity;

import android.app.Activity;
import android.view.View;

import com.bralavo.R;

import bralavo.ui.activity.ActivitySelectContactForShareDocument;

final class SelectContactShareClickListener implements View.OnClickListener {
    final ActivitySelectContactForShareDocument activity;

    SelectContactShareClickListener(ActivitySelectContactForShareDocument activitySelectContactForShareDocument) {
        activity = activitySelectContactForShareDocument;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // The cancel result is set before finish, so it goes back with the close.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return;
            case R.id.btnSelectOK:
                activity.finishWithSelection();
                return;
            default:
                return;
        }
    }
}
