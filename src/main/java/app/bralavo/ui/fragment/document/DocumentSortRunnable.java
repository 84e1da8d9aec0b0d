/*
 * Shows a loading dialog with a notice string, then re-sorts the fragment by the sort type its
 * listener stored before scheduling this task.
 */
package app.bralavo.ui.fragment.document;

import com.bralavo.R;

import app.bralavo.widget.LoadingDialogHelper;

final class DocumentSortRunnable implements Runnable {
	final DocumentSortListener parent;

	DocumentSortRunnable(final DocumentSortListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		try {
			LoadingDialogHelper.show(parent.fragment.getActivity(),
					parent.fragment.getString(R.string.notice_login));
			parent.fragment.sortBy(parent.fragment.sortType);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
