/*
 * Keeps the contact deletion screen's delete button in step with the adapter's selection: enabled
 * when at least one contact is selected, disabled when none is.
 */
package bralavo.ui.activity;

import bralavo.adapter.OnContactSelectionListener;

final class DeleteContactAdapterListener implements OnContactSelectionListener {
	final DeleteContactLoadTask task;
	DeleteContactAdapterListener(DeleteContactLoadTask task) {
		this.task = task;
	}
	@Override
	public final void onSelectionChanged() {
		if (this.task.activity.contactAdapter.getSelected().size() > 0) {
			this.task.activity.btnDelete.setEnabled(true);
		} else {
			this.task.activity.btnDelete.setEnabled(false);
		}
	}
}
