/*
 * Handles the result of an add-contact request on the handler's thread. For message 1024 it
 * dismisses the loading indicator and reads the ContactUpdateRequest from msg.obj. On success it
 * shows a toast and closes the activity; otherwise it shows the out-of-tenant toast and the screen
 * stays open.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.bralavo.R;

import kotg.bralavo.request.ContactUpdateRequest;
import kotg.bralavo.util.UiUtils;

final class AddContactHandler extends Handler {
	final ActivityAddContact activity;
	AddContactHandler(ActivityAddContact activity) {
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Any other message code falls through the switch and is ignored.
		case 1024:
			ActivityAddContact.dismissLoading();
			ContactUpdateRequest request = (ContactUpdateRequest) msg.obj;
			if (ContactUpdateRequest.isSuccess(request)) {
				UiUtils.showShortToast(this.activity.getApplicationContext(), R.string.toast_add_contact_succeed);
				this.activity.finish();
			} else {
				UiUtils.showShortToast(this.activity.getApplicationContext(), R.string.toast_can_not_add_contact_out_of_tenant);
			}
			break;
		}
	}
}
