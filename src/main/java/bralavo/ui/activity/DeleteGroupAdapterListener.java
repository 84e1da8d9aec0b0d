package bralavo.ui.activity;

import bralavo.adapter.OnGroupSelectionListener;

/**
 * Enables the group deletion screen's delete button while at least one group is selected and
 * disables it when the selection is empty.
 */
final class DeleteGroupAdapterListener implements OnGroupSelectionListener {
	final DeleteGroupLoadTask task;
	DeleteGroupAdapterListener(DeleteGroupLoadTask task) {
		this.task = task;
	}
	
	@Override
	public final void onSelectionChanged() {
		if (this.task.activity.groupAdapter.getSelected().size() > 0)
			this.task.activity.btnDelete.setEnabled(true);
		else
			this.task.activity.btnDelete.setEnabled(false);
	}
}
