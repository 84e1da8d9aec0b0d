/*
 * Finishes the hosting activity when the back button is clicked; other view ids are ignored, and
 * exceptions are printed rather than thrown.
 */
package app.bralavo.ui.fragment.document;

import android.view.View;

import com.bralavo.R;

final class SharedFolderBackClickListener implements View.OnClickListener {
	private final SharedFolderListFragment fragment;

	SharedFolderBackClickListener(final SharedFolderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		try {
			switch (v.getId()) {
				case R.id.btn_back:
					fragment.getActivity().finish();
					break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
