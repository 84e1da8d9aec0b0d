/*
 * Dialog click handler: whichever button it is attached to, a click runs the add-contact screen's
 * add-by-mail step.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class AddContactConfirmListener implements DialogInterface.OnClickListener {

    final ActivityAddContact activity;

    AddContactConfirmListener(ActivityAddContact activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface arg0, int arg1) {
        activity.addContactByMail();
    }

}
