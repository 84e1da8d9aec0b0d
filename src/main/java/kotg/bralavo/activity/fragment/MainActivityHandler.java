/*
 * Forwards message 3001 to FragmentActivityMain.updateButtonVisibility on the looper it was
 * created on and ignores every other message.
 */
package kotg.bralavo.activity.fragment;

import android.os.Handler;
import android.os.Message;

final class MainActivityHandler extends Handler {
	final FragmentActivityMain activity;

	MainActivityHandler(FragmentActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 3001: {
			activity.updateButtonVisibility();
			break;
		}

		default: {
			break;
		}
		}
	}
}
