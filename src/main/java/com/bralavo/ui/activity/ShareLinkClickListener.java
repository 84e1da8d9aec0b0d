package com.bralavo.ui.activity;

import android.view.View;

final class ShareLinkClickListener implements View.OnClickListener {

    final ActivityDriveFolderList activity;

    final String link;

    ShareLinkClickListener(ActivityDriveFolderList activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public final void onClick(View v) {
        // Hides the action buttons first, then resolves the link to an item; the result goes to
        // activity.fileCallback.
        ActivityDriveFolderList.hideActionButtons(activity);
        activity.driveFile.getFile(link, activity.fileCallback);
    }
}
