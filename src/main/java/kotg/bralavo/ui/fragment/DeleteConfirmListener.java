/*
 * Handles the Yes button of the delete confirmation: queues a delete request for each selected id,
 * then reloads the contact groups on the general pool.
 */
package kotg.bralavo.ui.fragment;

import android.content.DialogInterface;

import java.util.List;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final ContactListFragment fragment;
	final List<String> selectedIds;
	DeleteConfirmListener(ContactListFragment f, List<String> ids) {
		fragment = f;
		selectedIds = ids;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			ContactListFragment.deleteContacts(selectedIds);
			fragment.loadContacts();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
