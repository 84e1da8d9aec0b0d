/*
 * Runs when group deletion is confirmed. Each named group gets a delete request that is begun and
 * stored with the dispatcher, the dispatcher is started once for all of them, and the group list
 * is cleared and reloaded.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

import java.util.Iterator;
import java.util.List;

import kotg.bralavo.request.DeleteGroupRequest;
import kotg.bralavo.util.RequestDispatcher;

final class GroupDeleteConfirmListener implements DialogInterface.OnClickListener {

    final ActivityGroupManager activity;
    final List names;

    GroupDeleteConfirmListener(ActivityGroupManager activity, List names) {
        this.activity = activity;
        this.names = names;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null name list does nothing, but an empty list still starts the dispatcher and reloads
        // the list.
        if (names == null) {
            return;
        }
        Iterator iterator = names.iterator();
        DeleteGroupRequest request;
        String name;
        while (iterator.hasNext()) {
            name = (String) iterator.next();
            request = new DeleteGroupRequest(name);
            request.onBegin();
            RequestDispatcher.persistRequest(request);
        }
        RequestDispatcher.start();
        activity.adapter.clear();
        activity.reloadGroups();
    }

}
