/*
 * Progress callback for the share-document contact screen: on BUTTON_NEGATIVE it calls
 * convertToChips with empty text and false, and it ignores other values.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

import app.bralavo.widget.OnProgressListener;

final class SelectContactDialogListener implements OnProgressListener {
  final ActivitySelectContactForShareDocument activity;

  SelectContactDialogListener(final ActivitySelectContactForShareDocument activity) {
    this.activity = activity;
  }

  @Override
  public void onProgress(int progress) {
    switch (progress) {
      case DialogInterface.BUTTON_NEGATIVE:
        activity.contactInput.convertToChips("", false);
        break;
    }
  }
}
