/*
 * Handles a pick from the collection list's add popup, where the item id is a string resource id.
 * That id selects either the fragment's file chooser or the URL capture screen, and the popup is
 * then closed.
 */
package app.bralavo.ui.fragment.document;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralavo.R;

import bralavo.ui.activity.ActivityCaptureUrl;

final class CollectionListItemListener implements AdapterView.OnItemClickListener {
	private final CollectionListFragment fragment;

	CollectionListItemListener(final CollectionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
								  final long id) {
		try {
			// Ids other than these two start nothing, but the popup is still dismissed below.
			switch ((int) id) {
				case R.string.button_upload_file:
					CollectionListFragment.openFileChooser(fragment);
					break;
				case R.string.button_add_url:
                    Intent startCreateUrl = new Intent(fragment.getActivity(), ActivityCaptureUrl.class);
                    fragment.startActivity(startCreateUrl);
					break;
			}
			fragment.addDialog.dismiss();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
