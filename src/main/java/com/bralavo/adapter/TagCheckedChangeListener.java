/*
 * Keeps the adapter's selectedTags in step with one row's check box. It adds the tag id when the
 * box is ticked and removes it when cleared, then shows the new selection count in the activity
 * title.
 */
package com.bralavo.adapter;

import android.widget.CompoundButton;

import com.bralavo.model.TagCount;
import bralavo.ui.activity.ActivityTagManager;

final class TagCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	final TagCount item;
	final TagListAdapter owner;
	
	TagCheckedChangeListener(TagListAdapter owner, TagCount item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			owner.selectedTags.add(item.tag.tagId);
		} else {
			owner.selectedTags.remove(item.tag.tagId);
		}
		
		// The cast requires the activity to be an ActivityTagManager.
		if(owner.activity != null) {
			((ActivityTagManager)owner.activity).setTitleForSelection(owner.selectedTags.size());
		}
	}
}
