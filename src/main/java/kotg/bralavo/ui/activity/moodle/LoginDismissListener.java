/*
 * Cancels activity.task and closes MoodleLoginActivity when the progress dialog opened by
 * showProgress is dismissed.
 */
package kotg.bralavo.ui.activity.moodle;

import android.content.DialogInterface;

final class LoginDismissListener implements DialogInterface.OnDismissListener {

	private MoodleLoginActivity activity;

	LoginDismissListener(MoodleLoginActivity activ) {
		this.activity = activ;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.activity.task.cancelInBackground();
		this.activity.finish();
	}
}
