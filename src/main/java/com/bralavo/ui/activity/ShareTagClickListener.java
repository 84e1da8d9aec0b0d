/*
 * Handles the buttons of ActivityShareTag. Back closes the screen. Add-contact opens
 * ActivitySelectContactForShareDocument for a result. OK applies the sharing and then closes.
 */
package com.bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import bralavo.ui.activity.ActivityShareTag;
import bralavo.ui.activity.ActivitySelectContactForShareDocument;

final class ShareTagClickListener implements View.OnClickListener {
    final ActivityShareTag activity;

    ShareTagClickListener(ActivityShareTag activityShareTag) {
        activity = activityShareTag;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                activity.finish();
                return;
            case R.id.btnAddContact:
                Intent intent = new Intent(activity, ActivitySelectContactForShareDocument.class);
                intent.putExtra("showGroups", false);
                // The picker's result comes back to ActivityShareTag.onActivityResult with request
                // code 24, which must match the code that method checks for.
                activity.startActivityForResult(intent, 24);
                return;
            case R.id.btnShareOK:
                // applySharing runs before finish, while the activity is still alive.
                activity.applySharing();
                activity.finish();
                return;
            default:
                return;
        }
    }
}
