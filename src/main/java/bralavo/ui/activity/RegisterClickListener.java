/*
 * Validates the ActivityRegister sign-up form field by field. When every check passes, it starts
 * device registration and disables the button. Each failed check shows a toast, focuses that field
 * and breaks out of the switch, so only the first problem is reported.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;

final class RegisterClickListener implements View.OnClickListener {
  final ActivityRegister activity;

  RegisterClickListener(final ActivityRegister activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnBack:
        activity.finish();
        break;
      case R.id.btnSignUp:
        String email = activity.emailEdit.getText().toString();
        // The order of checks is email, first name, last name, password; an empty email never
        // reaches isValidEmail.
        if (email.length() <= 0) {
          UiUtils.showShortToast(activity.getApplicationContext(),
                                 R.string.toast_email_cannot_empty);
          activity.emailEdit.requestFocus();
          break;
        }
        if (!StringUtils.isValidEmail(email)) {
          UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_email_invalidate);
          activity.emailEdit.requestFocus();
          break;
        }
        String first = activity.firstNameEdit.getText().toString();
        if (first.length() <= 0) {
          UiUtils.showShortToast(activity.getApplicationContext(),
                                 R.string.toast_nickname_cannot_empty);
          activity.firstNameEdit.requestFocus();
          break;
        }
        // Lengths are checked on the raw text, so a name of two spaces passes both name checks.
        if (first.length() < 2) {
          UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_nickname_too_short);
          activity.firstNameEdit.requestFocus();
          break;
        }
        // middle is read from lastNameEdit and becomes the second word of the display name.
        String middle = activity.lastNameEdit.getText().toString();
        if (middle.length() <= 0) {
          UiUtils.showShortToast(activity.getApplicationContext(),
                                 R.string.toast_nickname_cannot_empty);
          activity.lastNameEdit.requestFocus();
          break;
        }
        if (middle.length() < 2) {
          UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_nickname_too_short);
          activity.lastNameEdit.requestFocus();
          break;
        }
        String password = activity.passwordEdit.getText().toString();
        if (password.length() <= 0) {
          UiUtils.showShortToast(activity.getApplicationContext(),
                                 R.string.toast_password_cannot_empty);
          activity.passwordEdit.requestFocus();
          break;
        }
        // A password needs at least six characters: "abc12" (5) is rejected and "abc123" passes.
        if (password.length() < 6) {
          UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_password_too_short);
          activity.passwordEdit.requestFocus();
          break;
        }
        // For example, first "Ann" and middle "Lee" give "Ann Lee".
        String displayname = first + " " + middle;
        activity.registerDevice(email, displayname, password);
        // The button stays disabled until a failure branch in RegisterHandler enables it again.
        activity.enableSignUpButton(false);
        break;
    }
  }
}
