/*
 * Receives a file's content link for the search screen: an error goes to the screen's link error
 * handler, and a link opens the content viewer with the item's name as the title.
 */
package bralavo.ui.activity;

import android.content.Intent;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.listener.LinkCallback;
import kotg.bralavo.util.IntentExtras;

final class DriveSearchContentCallback implements LinkCallback {

    final ActivityDriveSearchList activity;

    DriveSearchContentCallback(ActivityDriveSearchList activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Exception error) {
        ActivityDriveSearchList.handleLinkError(activity, error);
    }

    @Override
    public final void onLink(CloudItem item, String url) {
        // The viewer starts straight from this callback, with no runOnUiThread step as the folder
        // list screen uses.
        Intent intent = new Intent(activity, ActivityDriveViewContent.class);
        IntentExtras.putTitle(intent, item.name);
        IntentExtras.putUrl(intent, url);
        activity.startActivity(intent);
    }

}
