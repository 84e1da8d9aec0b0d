/*
 * Click handler for ActivityShareDocument whose onClick is empty, so taps on any view it is set on
 * have no effect.
 */
package com.bralavo.ui.activity;

import android.view.View;

import bralavo.ui.activity.ActivityShareDocument;

final class ShareDocumentClickListener implements View.OnClickListener {
    final ActivityShareDocument activity;

    ShareDocumentClickListener(ActivityShareDocument activityShareDocument) {
        activity = activityShareDocument;
    }

    @Override
    public final void onClick(View view) {
    }
}
