/*
 * Runs on the UI thread after a folder other than the one shown is deleted, and removes that item
 * from the list.
 */
package bralavo.ui.activity;

import kotg.bralavo.drive.CloudItem;

final class DeleteFolderUpdater implements Runnable {

    final DeleteFolderCallback parent;
    final CloudItem item;

    DeleteFolderUpdater(DeleteFolderCallback parent, CloudItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public final void run() {
        parent.activity.removeItem(item);
    }

}
