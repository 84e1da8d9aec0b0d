/*
 * Copies a link string to the system clipboard, then posts a notice that the share link was copied
 * through the activity's postNotice helper.
 */
package com.bralavo.ui.activity;

import android.content.Context;
import android.text.ClipboardManager;

import com.bralavo.R;

final class CopyLinkRunnable implements Runnable {

    final ActivityDriveFolderList activity;

    final String link;

    CopyLinkRunnable(ActivityDriveFolderList activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public final void run() {
        // The clipboard service is looked up from the activity on each run, so nothing is cached
        // between copies.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(
                Context.CLIPBOARD_SERVICE);
        clipboard.setText(link);

        ActivityDriveFolderList.postNotice(activity, activity.getString(
                R.string.toast_drive_share_link_has_copy));
    }
}
