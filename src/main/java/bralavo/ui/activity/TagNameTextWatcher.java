/*
 * Shows the Clear button on the tag name editor only while the field holds text.
 */
package bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class TagNameTextWatcher implements TextWatcher {
  final ActivityInputTagName activity;

  TagNameTextWatcher(final ActivityInputTagName activity) {
    this.activity = activity;
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    String text = s.toString();
    // Any character counts, spaces included. Clear's own setText("") comes back through here and
    // hides the button.
    if (text.length() > 0) {
      activity.clearButton.setVisibility(View.VISIBLE);
    } else {
      activity.clearButton.setVisibility(View.GONE);
    }
  }

  public void afterTextChanged(Editable s) {
  }
}
