/*
 * Receives the results of the two login requests for MoodleLoginActivity. For message 1109 it
 * dismisses the progress dialog, sets RESULT_OK if the TokenLoginRequest succeeded, and finishes
 * in either case. For message 1017, a successful AccountProfileRequest leads to login with the
 * request's tenant and the stored credentials.
 */
package kotg.bralavo.ui.activity.moodle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import kotg.bralavo.request.AccountProfileRequest;
import kotg.bralavo.request.TokenLoginRequest;
import app.bralavo.widget.LoadingDialogHelper;

final class LoginHandler extends Handler {

	private MoodleLoginActivity activity;

	LoginHandler(MoodleLoginActivity activ) {
		super();
		this.activity = activ;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);

		try {
			switch (message.what) {
			case 1109:
				LoadingDialogHelper.dismiss();
				TokenLoginRequest req = (TokenLoginRequest) message.obj;
				// A failed token login still finishes the activity, with no result set.
				if (TokenLoginRequest.isOk(req)) {
					this.activity.setResult(Activity.RESULT_OK);
				}
				this.activity.finish();
				break;
			case 1017:
				AccountProfileRequest req2 = (AccountProfileRequest) message.obj;
				// A failed profile request does nothing here, so the progress dialog stays up.
				if (AccountProfileRequest.isOk(req2)) {
					org.b.d obj = (org.b.d) req2.tag;
					String username = obj.a("user_name", "");
					String password = obj.a("password", "");
					this.activity.login(req2.tenant, username, password);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
