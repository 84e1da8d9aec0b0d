/*
 * Dialog click handler that closes the input screen through its static closeInput, whichever
 * button it is attached to.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class InputCloseDialogListener implements DialogInterface.OnClickListener {

    final ActivityInput activity;

    InputCloseDialogListener(ActivityInput activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ActivityInput.closeInput(activity);
    }

}
