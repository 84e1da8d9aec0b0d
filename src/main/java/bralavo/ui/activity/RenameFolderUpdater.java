package bralavo.ui.activity;

import kotg.bralavo.drive.CloudItem;

/**
 * Applies a rename: matched by old id against the shown folder, otherwise the entry is swapped in
 * the list.
 */
final class RenameFolderUpdater implements Runnable {

    final RenameFolderCallback parent;
    final CloudItem oldItem, newItem;

    RenameFolderUpdater(RenameFolderCallback parent, CloudItem oldItem, CloudItem newItem) {
        this.parent = parent;
        this.oldItem = oldItem;
        this.newItem = newItem;
    }

    @Override
    public final void run() {
        // The renamed folder is the one currently shown: the title changes, and the screen is
        // marked changed so the parent folder lists again
        if (parent.activity.currentFile.id.equals(oldItem.id)) {
            parent.activity.markChanged();
            // The shown folder keeps its object; only its name is copied from the new item.
            parent.activity.currentFile.name = newItem.name;
            parent.activity.titleView.setText(parent.activity.currentFile.name);
        } else {
            parent.activity.replaceItem(oldItem, newItem);
        }
    }

}
