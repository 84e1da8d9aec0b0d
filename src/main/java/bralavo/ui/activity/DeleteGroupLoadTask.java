/*
 * Loads contact groups from the local database off the UI thread and shows them in the deletion
 * list. The first result builds the adapter and its selection listener; any later result reuses
 * that adapter with new items and a refresh.
 */
package bralavo.ui.activity;

import android.os.AsyncTask;

import java.util.List;

import bralavo.adapter.GroupPickAdapter;

final class DeleteGroupLoadTask extends AsyncTask {
	final ActivityDeleteGroup activity;
	DeleteGroupLoadTask(ActivityDeleteGroup activity) {
		this.activity = activity;
	}
	@Override
	protected final Object doInBackground(Object[] objs) {
		return kotg.bralavo.database.BralaVoDbUtil.getInstance().getContactGroups();
	}
	@Override
	protected final void onPostExecute(Object result) {
		List groups = (List) result;
		if (this.activity.groupAdapter == null) {
			this.activity.groupAdapter = new GroupPickAdapter(this.activity, groups);
			this.activity.listView.setAdapter(this.activity.groupAdapter);
			this.activity.groupAdapter.setSelectionListener(new DeleteGroupAdapterListener(this));
		} else {
			this.activity.groupAdapter.setItems(groups);
			this.activity.groupAdapter.notifyDataSetChanged();
		}
		super.onPostExecute(result);
	}
}
