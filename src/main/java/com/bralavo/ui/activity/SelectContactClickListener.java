package com.bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

final class SelectContactClickListener implements View.OnClickListener {
    final ActivitySelectContact activity;

    SelectContactClickListener(ActivitySelectContact activitySelectContact) {
        activity = activitySelectContact;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Back goes through activity.cancel() rather than finish(). All other views are
            // ignored.
            case R.id.btnBack:
                activity.cancel();
                return;
            default:
                return;
        }
    }
}
