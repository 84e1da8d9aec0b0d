/*
 * Opens the document list for the tapped tag, passing the tag id as the one to highlight.
 */
package com.bralavo.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralavo.model.Tag;
import com.bralavo.model.TagCount;
import com.bralavo.ui.activity.ActivityDocumentListOfTag;
import com.bralavo.util.IntentUtils;

final class TagItemClickListener implements AdapterView.OnItemClickListener {
	final TagListFragment fragment;
	
	TagItemClickListener(TagListFragment caller) {
		fragment = caller;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The item is read from the list view's own adapter and must be a TagCount.
		TagCount tagCount = (TagCount) fragment.listView.getAdapter().getItem(position);
		// A null item, or one without a tag, is ignored, so nothing opens for it.
		if (tagCount != null) {
			Tag tag = tagCount.tag;
			if (tag != null) {
				Intent tagIntent = new Intent(fragment.getActivity(),
						ActivityDocumentListOfTag.class);
				IntentUtils.putHighLightTagId(tagIntent, tag.tagId);
				fragment.startActivity(tagIntent);
			}
		}
	}
}
