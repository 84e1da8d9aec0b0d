/*
 * Routes ActivityPreLogin clicks: Continue submits the entered email, and Clear empties the field.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

final class PreLoginClickListener implements View.OnClickListener {
  final ActivityPreLogin activity;

  PreLoginClickListener(final ActivityPreLogin activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnContinue:
        ActivityPreLogin.submitEmail(activity);
        break;
      case R.id.btnClear:
        activity.usernameEdit.setText("");
        // setText("") also fires PreLoginTextWatcher, which hides this button and disables
        // Continue, so this line repeats that effect.
        activity.clearButton.setVisibility(View.GONE);
        break;
    }
  }
}
