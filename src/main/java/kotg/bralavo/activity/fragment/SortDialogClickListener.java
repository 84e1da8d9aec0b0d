/*
 * Applies the sort option picked in the dialog: the chosen index becomes the fragment's loadMode,
 * and a SortRefreshRunnable resorts the documents through ThreadPools.
 */
package kotg.bralavo.activity.fragment;

import android.content.DialogInterface;

import com.bralavo.R;

import kotg.bralavo.util.ThreadPools;

final class SortDialogClickListener implements DialogInterface.OnClickListener {
	final SortOptionsClickListener sortOptionsListener;

	SortDialogClickListener(SortOptionsClickListener sortOptionsListener) {
		this.sortOptionsListener = sortOptionsListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		// Picking the current option again does nothing, so no resort runs and no loading notice
		// appears.
		if (this.sortOptionsListener.documentList.loadMode != index) {
			this.sortOptionsListener.documentList.loadMode = index;
			this.sortOptionsListener.documentList.sortGeneration++;
			this.sortOptionsListener.documentList.sortCancelled = true;
			SortRefreshRunnable sort = new SortRefreshRunnable(this);
			// Mode 3 starts the sort without showing the sorting notice.
			if (this.sortOptionsListener.documentList.loadMode != 3) {
				this.sortOptionsListener.documentList.showLoading(
						this.sortOptionsListener.documentList
								.getString(R.string.notice_sorting));
			}
			ThreadPools.executeParallel(sort);
		}
	}
}
