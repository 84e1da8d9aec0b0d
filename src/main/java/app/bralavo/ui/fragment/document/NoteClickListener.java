/*
 * Opens the note list's sort popup or add popup, chosen by the clicked view's id and anchored at
 * that view; other ids do nothing.
 */
package app.bralavo.ui.fragment.document;

import android.view.View;

import com.bralavo.R;

final class NoteClickListener implements View.OnClickListener {
	private final NoteListFragment fragment;

	NoteClickListener(final NoteListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		try {
			switch (v.getId()) {
				case R.id.btn_sort:
					fragment.sortDialog.show(v);
					break;
				case R.id.btn_add:
					fragment.addDialog.show(v);
					break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
