/*
 * Handles the btnLogin click for MoodleLoginActivity. It checks the email and password fields,
 * then calls activity.login directly if a tenant is saved, or otherwise sends an
 * AccountProfileRequest first. That request is stored in activity.task, so LoginDismissListener
 * can cancel it. Its result reaches LoginHandler through activity.handler, which then calls login.
 * Each failed check shows a toast, moves focus to the bad field and stops.
 */
package kotg.bralavo.ui.activity.moodle;

import android.view.View;
import android.widget.EditText;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import kotg.bralavo.request.AccountProfileRequest;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;

final class LoginClickListener implements View.OnClickListener {

	private MoodleLoginActivity activity;

	LoginClickListener(MoodleLoginActivity activ) {
		this.activity = activ;
	}

	@Override
	public final void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.btnLogin:
				try {
					EditText editUsername = (EditText) this.activity
							.findViewById(R.id.editUsername);
					EditText editPassword = (EditText) this.activity
							.findViewById(R.id.editPassword);

					String defaultUser = editUsername.getText().toString();
					String defaultPass = editPassword.getText().toString();

					// The checks run in order and stop at the first failure, so an empty email is
					// reported as empty rather than invalid.
					if (defaultUser.length() <= 0) {
						UiUtils.showShortToast(activity.getApplicationContext(),
								R.string.toast_email_cannot_empty);
						editUsername.requestFocus();
						return;
					}
					if (!StringUtils.isEmail(defaultUser)) {
						UiUtils.showShortToast(activity.getApplicationContext(),
								R.string.toast_email_invalidate);
						editUsername.requestFocus();
						return;
					}
					if (defaultPass.length() <= 0) {
						UiUtils.showShortToast(activity.getApplicationContext(),
								R.string.toast_password_cannot_empty);
						editPassword.requestFocus();
						return;
					}
					// A password of 5 characters fails here; one of 6 or more passes.
					if (defaultPass.length() < 6) {
						UiUtils.showShortToast(activity.getApplicationContext(),
								R.string.toast_password_too_short);
						editPassword.requestFocus();
						return;
					}

					String tenant = AppSetting.getUserTenant();

					// When a tenant is already saved, the profile lookup is skipped.
					if (StringUtils.isNotEmpty(tenant)) {
						activity.login(tenant, defaultUser, defaultPass);
					} else {
						try {
							org.b.d obj = new org.b.d();
							// LoginHandler reads user_name and password back from req2.tag using
							// these same keys.
							obj.a("user_name", (Object) defaultUser);
							obj.a("password", (Object) defaultPass);

							String accountId = AppSetting.getAccountId();
							AccountProfileRequest request = new AccountProfileRequest(
									activity.handler, accountId, obj);

							activity.task = request;
							request.execute();
							// The dialog's dismiss listener cancels activity.task, so the request
							// is stored in that field before the dialog is shown.
							activity.showProgress();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
