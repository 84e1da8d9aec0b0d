/*
 * Click handler for ActivitySelectContact. The on-screen back button takes the same path as the
 * system back key, so any back handling that activity defines also runs for the button.
 */
package com.bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

import bralavo.ui.activity.ActivitySelectContact;

final class SelectContactClickListener implements View.OnClickListener {
    final ActivitySelectContact activity;

    SelectContactClickListener(ActivitySelectContact activitySelectContact) {
        activity = activitySelectContact;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Back goes through activity.onBackPressed() rather than finish(). All other views
            // are ignored.
            case R.id.btnBack:
                activity.onBackPressed();
                return;
            default:
                return;
        }
    }
}
