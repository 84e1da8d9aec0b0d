/*
 * Shows Clear and enables Continue on the pre-login screen while the field holds any text.
 */
package bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PreLoginTextWatcher implements TextWatcher {
  final ActivityPreLogin activity;

  PreLoginTextWatcher(final ActivityPreLogin activity) {
    this.activity = activity;
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    String text = s.toString();
    // The text is not trimmed, so a single space already enables Continue; the change is applied
    // in onTextChanged, not afterTextChanged.
    if (text.length() > 0) {
      activity.clearButton.setVisibility(View.VISIBLE);
      activity.continueButton.setEnabled(true);
    } else {
      activity.clearButton.setVisibility(View.GONE);
      activity.continueButton.setEnabled(false);
    }
  }

  public void afterTextChanged(Editable s) {
  }
}
