/*
 * Handles the No button of the delete confirmation by doing nothing, so no contacts are deleted.
 */
package kotg.bralavo.ui.fragment;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final ContactListFragment fragment;
	DeleteCancelListener(ContactListFragment f) {
		fragment = f;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
