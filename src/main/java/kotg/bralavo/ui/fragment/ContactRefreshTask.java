/*
 * Runs the contact request synchronously off the main thread and reloads the groups only when it
 * reports status 0.
 */
package kotg.bralavo.ui.fragment;

import kotg.bralavo.request.ContactsRequest;

final class ContactRefreshTask implements Runnable {
	final ContactRefreshListener listener;
	ContactRefreshTask(ContactRefreshListener l) {
		listener = l;
	}

	@Override
	public final void run() {
		try {
			ContactsRequest request = new ContactsRequest(null);
			request.runSync();
			if (request.status == 0) {
				listener.fragment.loadContacts();
			}
			// Posted whatever the status, so the spinner also stops after a failed sync.
			listener.fragment.handler.post(new RefreshDoneTask(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
