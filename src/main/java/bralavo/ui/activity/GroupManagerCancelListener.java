/*
 * Dialog click handler for the group manager screen that takes no action when clicked.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class GroupManagerCancelListener implements DialogInterface.OnClickListener {

    final ActivityGroupManager activity;

    GroupManagerCancelListener(ActivityGroupManager activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
