/*
 * Receives a shared link for a drive item and opens it in ActivityDriveViewContent, using the
 * item's name as the title. On error it passes the exception to
 * ActivityDriveSearchList.handleLinkError.
 */
package com.bralavo.ui.activity;

import android.content.Intent;

import com.bralavo.drive.DriveItem;
import com.bralavo.drive.listener.ShareCallback;
import com.bralavo.util.IntentUtils;

final class SearchResultListener implements ShareCallback {
    final ActivityDriveSearchList activity;

    SearchResultListener(ActivityDriveSearchList activityDriveSearchList) {
        activity = activityDriveSearchList;
    }

    @Override
    public final void onShared(DriveItem file, String url) {
        // The viewer receives only the name and the URL as IntentUtils extras, not the DriveItem
        // itself.
        Intent intent = new Intent(this.activity, ActivityDriveViewContent.class);
        IntentUtils.putTitle(intent, file.name);
        IntentUtils.putUrl(intent, url);
        this.activity.startActivity(intent);
    }

    @Override
    public final void onError(Exception exception) {
        ActivityDriveSearchList.handleLinkError(this.activity, exception);
    }
}
