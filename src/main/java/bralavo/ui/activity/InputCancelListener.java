/*
 * Dialog click handler for the input screen whose click does nothing.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class InputCancelListener implements DialogInterface.OnClickListener {

    final ActivityInput activity;

    InputCancelListener(ActivityInput activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }

}
