/*
 * Keeps the comment screen's OK button enabled only while the text holds at least one
 * non-whitespace character.
 */
package bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class CommentTextWatcher implements TextWatcher {
  final ActivityInputComment activity;

  CommentTextWatcher(final ActivityInputComment activity) {
    this.activity = activity;
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  public void afterTextChanged(Editable s) {
    // Because of the trim, input of only spaces counts as empty and OK stays disabled.
    String text = s.toString().trim();
    if (text.length() > 0) {
      activity.okButton.setEnabled(true);
    } else {
      activity.okButton.setEnabled(false);
    }
  }
}
