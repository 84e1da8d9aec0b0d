/*
 * Runs on the UI thread after a folder is fetched, putting its name in the title and letting the
 * screen update its info button.
 */
package bralavo.ui.activity;

import kotg.bralavo.drive.CloudItem;

final class RootFetchUpdater implements Runnable {

    final RootFetchCallback parent;
    final CloudItem item;

    RootFetchUpdater(RootFetchCallback parent, CloudItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public final void run() {
        parent.activity.titleView.setText(item.name);
        parent.activity.updateInfoButton();
    }

}
