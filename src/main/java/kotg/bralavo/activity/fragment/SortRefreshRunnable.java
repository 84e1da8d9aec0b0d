/*
 * Resorts the fragment's documents using fields read at run time, so it picks up the loadMode the
 * dialog listener set just before queuing it.
 */
package kotg.bralavo.activity.fragment;

final class SortRefreshRunnable implements Runnable {
	final SortDialogClickListener sortDialogListener;

	SortRefreshRunnable(SortDialogClickListener sortDialogListener) {
		this.sortDialogListener = sortDialogListener;
	}

	@Override
	public final void run() {
		this.sortDialogListener.sortOptionsListener.documentList.sortDocuments(
				this.sortDialogListener.sortOptionsListener.documentList.documents,
				this.sortDialogListener.sortOptionsListener.documentList.loadMode);
	}
}
