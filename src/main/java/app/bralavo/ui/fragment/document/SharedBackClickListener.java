/*
 * Finishes the hosting activity on a back-button click; other view ids are ignored, and exceptions
 * are printed rather than thrown.
 */
package app.bralavo.ui.fragment.document;

import android.view.View;

import com.bralavo.R;

final class SharedBackClickListener implements View.OnClickListener {
	private final SharedListFragment fragment;

	SharedBackClickListener(final SharedListFragment fragment) {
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
