/*
 * Reloads the children of the owning UploadCallback's item through
 * ActivityDriveFolderList.reloadChildren; UploadCallback posts it with runOnUiThread.
 */
package com.bralavo.ui.activity;

final class RefreshRunnable implements Runnable {

    final UploadCallback owner;

    RefreshRunnable(UploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ActivityDriveFolderList.reloadChildren(owner.activity, owner.file);
    }
}
