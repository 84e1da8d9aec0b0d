/*
 * Click handler that finishes the help screen, whichever view it is attached to.
 */
package bralavo.ui.activity;

import android.view.View;

final class HelpCloseListener implements View.OnClickListener {

    final ActivityHelp activity;

    HelpCloseListener(ActivityHelp activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }

}
