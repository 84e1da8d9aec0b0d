/*
 * Reads the contact list from the shared database helper on the thread that runs this task, then
 * posts an AdapterUpdater holding that list to the activity's UI thread so the adapter is updated
 * there.
 */
package bralavo.ui.activity;

import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;

final class AddGroupLoadRunnable implements Runnable {
    final ActivityAddGroup activity;

    AddGroupLoadRunnable(ActivityAddGroup activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
        List contacts = dbUtil.getContacts();
        // メインUIスレッドでDBデータを反映する
        AdapterUpdater runnable = new AdapterUpdater(this, contacts);
        activity.runOnUiThread(runnable);
    }
}
