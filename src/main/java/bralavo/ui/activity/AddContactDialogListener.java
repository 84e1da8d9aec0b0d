/*
 * Dialog click callback bound to an ActivityAddContact; its onClick ignores every button and
 * changes nothing.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class AddContactDialogListener implements DialogInterface.OnClickListener {
  final ActivityAddContact activity;

  AddContactDialogListener(final ActivityAddContact activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
  }
}
