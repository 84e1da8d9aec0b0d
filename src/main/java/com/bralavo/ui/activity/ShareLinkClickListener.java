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
        // The upload dialog's cancel button: the dialog closes first, then the upload of the named
        // file stops; the result goes to activity.completionCallback.
        ActivityDriveFolderList.dismissUploadDialog(activity);
        activity.driveFile.cancelUpload(link, activity.completionCallback);
    }
}
