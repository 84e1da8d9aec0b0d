/*
 * Runnable that, once on the UI thread, passes the fetched children to the folder list screen
 * through its parent callback's activity.
 */
package bralavo.ui.activity;

import java.util.List;

final class ChildrenListUpdater implements Runnable {

    final ChildrenFetchCallback parent;
    final List items;

    ChildrenListUpdater(ChildrenFetchCallback parent, List items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public final void run() {
        parent.activity.showItems(items);
    }

}
