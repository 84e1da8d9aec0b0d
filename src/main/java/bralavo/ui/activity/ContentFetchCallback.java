/*
 * Receives the link to a file's content on the folder list screen: a failure shows a fetch-content
 * error, and a link goes to the UI thread to open a viewer.
 */
package bralavo.ui.activity;

import com.bralavo.R;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.listener.LinkCallback;

final class ContentFetchCallback implements LinkCallback {

    final ActivityDriveFolderList activity;

    ContentFetchCallback(ActivityDriveFolderList activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Exception error) {
        activity.showError(error, activity.getString(R.string.toast_drive_fetch_content_failed), false);
    }

    @Override
    public final void onLink(CloudItem item, String url) {
        activity.runOnUiThread(new ContentOpener(this, item, url));
    }

}
