/*
 * Enables the tag picker's OK button while the input holds any character.
 */
package bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class SelectTagTextWatcher implements TextWatcher {
  final ActivitySelectTag activity;

  SelectTagTextWatcher(final ActivitySelectTag activity) {
    this.activity = activity;
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  public void afterTextChanged(Editable s) {
    // The length is not trimmed here, so a lone space already enables OK, unlike the comment
    // watchers.
    int length = s.length();
    if (length > 0) {
      activity.okButton.setEnabled(true);
    } else {
      activity.okButton.setEnabled(false);
    }
  }
}
