/*
 * Runs on the UI thread once a content link arrives. It hides the loading dialog and opens the
 * content viewer screen, with the item's name as the title and the link as the URL.
 */
package bralavo.ui.activity;

import android.content.Intent;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.util.IntentExtras;

final class ContentOpener implements Runnable {

    final ContentFetchCallback parent;
    final CloudItem item;
    final String url;

    ContentOpener(ContentFetchCallback parent, CloudItem item, String url) {
        this.parent = parent;
        this.item = item;
        this.url = url;
    }

    @Override
    public final void run() {
        ActivityDriveFolderList.hideLoadingDialog();
        Intent intent = new Intent(parent.activity, ActivityDriveViewContent.class);
        IntentExtras.putTitle(intent, item.name);
        IntentExtras.putUrl(intent, url);
        parent.activity.startActivity(intent);
    }

}
