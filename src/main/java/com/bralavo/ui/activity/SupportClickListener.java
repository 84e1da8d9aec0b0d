/*
 * Closes ActivitySupport on a tap of any view this listener is attached to; the view id is never
 * checked.
 */
package com.bralavo.ui.activity;

import android.view.View;

import bralavo.ui.activity.ActivitySupport;

final class SupportClickListener implements View.OnClickListener {
    final ActivitySupport activity;

    SupportClickListener(ActivitySupport activitySupport) {
        activity = activitySupport;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
