/*
 * Returns the selected string as the login result only when the second selection value is 0; any
 * other value is ignored.
 */
package bralavo.ui.activity;

import app.bralavo.widget.OnSelectionListener;

final class DriveLoginDialogListener implements OnSelectionListener {

    final ActivityDriveLogin activity;

    DriveLoginDialogListener(ActivityDriveLogin activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(String which, int which2) {
        if (which2 != 0) {
            return;
        }
        activity.returnLoginResult(which);
    }

}
