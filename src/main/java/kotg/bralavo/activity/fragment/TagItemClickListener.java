/*
 * Opens ActivityDocumentListOfTag for the row tapped in the fragment's tag list, passing the tag's
 * id to highlight.
 */
package kotg.bralavo.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import kotg.bralavo.model.TagSelection;
import bralavo.ui.activity.ActivityDocumentListOfTag;
import kotg.bralavo.util.IntentExtras;

final class TagItemClickListener implements AdapterView.OnItemClickListener {
	TagItemClickListener(FragmentDocumentList fragment) {
		this.fragment = fragment;
	}

	final FragmentDocumentList fragment;

	@Override
	public final void onItemClick(AdapterView a, View v, int position, long id) {
		// The row is read from the adapter the list holds, at the tapped position; a null item
		// opens nothing.
		TagSelection item = (TagSelection) fragment.tagListView.getAdapter().getItem(position);
		if (item != null) {
			Intent intent = new Intent(fragment.getActivity(), ActivityDocumentListOfTag.class);
			IntentExtras.putHighLightTagId(intent, item.tag.id);
			fragment.startActivity(intent);
		}
	}
}
