/*
 * Loads all contacts from the local database on a background thread, then fills the deletion list
 * on the UI thread. The first run creates the adapter, attaches it to the list view and hooks up
 * the selection listener. Later runs keep that adapter, replace its items and refresh the list.
 */
package bralavo.ui.activity;

import android.os.AsyncTask;

import java.util.List;

import bralavo.adapter.ContactPickAdapter;
import kotg.bralavo.database.BralaVoDbUtil;

final class DeleteContactLoadTask extends AsyncTask {
	final ActivityDeleteContact activity;
	DeleteContactLoadTask(ActivityDeleteContact activity) {
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object[] objs) {
		return BralaVoDbUtil.getInstance().getContacts();
	}
	@Override
	protected final void onPostExecute(Object result) {
		List contacts = (List) result;
		if (this.activity.contactAdapter == null) {
			this.activity.contactAdapter = new ContactPickAdapter(this.activity, contacts);
			this.activity.listView.setAdapter(this.activity.contactAdapter);
			this.activity.contactAdapter.setSelectionListener(new DeleteContactAdapterListener(this));
		} else {
			this.activity.contactAdapter.setItems(contacts);
			this.activity.contactAdapter.notifyDataSetChanged();
		}
		super.onPostExecute(result);
	}
}
