/*
 * When a row in the tag list is tapped, reads its Tag from the list's adapter and passes the label
 * together with selectedTags to access$2600.
 */
package com.bralavo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bralavo.model.Tag;

final class TagOfDocumentItemClickListener implements AdapterView.OnItemClickListener
{
	
	final TagOfDocumentActivity activity;
	
	TagOfDocumentItemClickListener(TagOfDocumentActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Reading through parent.getAdapter keeps the position in line with the filtered list that
		// is currently shown.
		Tag obj=(Tag) parent.getAdapter().getItem(position);
		String tag=obj.tagLabel;
		TagOfDocumentActivity.access$2600(activity, tag, activity.selectedTags);
	}
	
}
