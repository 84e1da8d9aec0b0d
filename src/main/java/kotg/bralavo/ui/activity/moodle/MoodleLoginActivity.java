/*
 * Login screen that sends the tenant and credentials as a TokenLoginRequest and shows one progress
 * dialog while a request runs. LoginClickListener checks the input and calls login. LoginHandler
 * receives the results through handler. LoginDismissListener cancels task when the dialog closes.
 */
package kotg.bralavo.ui.activity.moodle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import async.Task;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import kotg.bralavo.request.TokenLoginRequest;
import kotg.bralavo.util.AnalyticsTracker;
import kotg.bralavo.util.StringUtils;
import app.bralavo.widget.LoadingDialogHelper;

public class MoodleLoginActivity extends Activity {

	/**
	 * Created in the constructor, so it exists before any click can start a request that needs it.
	 */
	Handler handler;
	/**
	 * Holds the latest request so that dismissing the progress dialog can cancel it; it is null
	 * until a request starts.
	 */
	Task task = null;

	public MoodleLoginActivity() {
		// add handler
		this.handler = new LoginHandler(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_moodle_login);

		try {
			LoginClickListener listener = new LoginClickListener(this);

			this.findViewById(R.id.btnLogin).setOnClickListener(listener);

			AnalyticsTracker.trackScreen("KOTG - Android - MoodleLoginActivity");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showProgress() {
		try {
			// The guard keeps a second request from stacking another dialog on top of the first.
			if (!LoadingDialogHelper.isShowing()) {
				LoadingDialogHelper.show(this, getString(R.string.notice_login),
						true, new LoginDismissListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void login(String tenant, String username, String password) {
		try {
			// The full tenant, query included, is saved. Only the local copy that is checked and
			// sent is trimmed, so "site?x=1" is stored whole and "site" goes to TokenLoginRequest.
			AppSetting.setUserTenant(tenant);
			int index = tenant.indexOf("?");
			if (index >= 0) {
				tenant = tenant.substring(0, index);
			}
			if (StringUtils.isUrl(tenant)) {
				TokenLoginRequest request = new TokenLoginRequest(handler,
						tenant, username, password);
				task = request;
				request.execute();
				this.showProgress();
			} else {
				// A tenant that is not a URL starts no request, and any dialog left open by the
				// profile lookup is closed.
				LoadingDialogHelper.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
