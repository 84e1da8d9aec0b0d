/*
 * Hands a list of files to ActivityDriveFolderList.showItems; UploadCallback posts it with
 * runOnUiThread.
 */
package com.bralavo.ui.activity;

import java.util.List;

final class ListUpdateRunnable implements Runnable {

    final UploadCallback owner;

    final List files;

    ListUpdateRunnable(UploadCallback owner, List files) {
        this.owner = owner;
        this.files =files;
    }

    @Override
    public void run() {
        ActivityDriveFolderList.showItems(owner.activity, files);
    }
}
