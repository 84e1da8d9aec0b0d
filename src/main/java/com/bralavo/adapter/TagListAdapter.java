/*
 * Adapter for tag rows, each showing a label with a fixed prefix removed and a count. Rows also
 * get a check box when checkable and a share button in share mode. Ticked rows are tracked as tag
 * ids in selectedTags, which TagCheckedChangeListener updates and getView reads back to restore
 * each box. Clicks on the delete and share views go to TagItemClickListener, and a delete is
 * passed on to deleteListener by position. Duplicate labels are removed from the given list in
 * place on construction and on setTags.
 */
package com.bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.model.TagCount;
import com.bralavo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class TagListAdapter extends BaseAdapter {
	Activity activity;
	
	private LayoutInflater inflater;
	
	private List tags;
	
	boolean checkable = false;
	
	private boolean shareMode = false;
	
	List selectedTags;
	
	TagDeleteListener deleteListener = null;
	
	public TagListAdapter(Activity activity, List tags) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		
		this.tags = tags;
		removeDuplicateTags(tags);
		
		selectedTags = new ArrayList();
	}
	
	/**
	 * Keeps the first tag of each label and removes later ones, scanning j from the end so
	 * removals do not shift unvisited indexes; example: labels a, b, a, b become a, b.
	 */
	private static void removeDuplicateTags(List tags) {
		for (int i = 0; i < tags.size() - 1; i++) {
			for (int j = tags.size() - 1; j > i; j--) {
				if (((TagCount)tags.get(j)).tag.tagLabel.equals(((TagCount)tags.get(i)).tag.tagLabel)) {
					tags.remove(j);
				}
			}
		}
	}

	public final void showShareButtons() {
		this.shareMode = true;
		notifyDataSetChanged();
	}
	
	public final void setDeleteListener(TagDeleteListener listener) {
		this.deleteListener = listener;
	}
	
	/**
	 * The new list is not announced here; rows change after notifyDataSetChanged.
	 */
	public final void setTags(List tags) {
		this.tags = tags;
		removeDuplicateTags(tags);
	}

	public final void hideShareButtons() {
		this.shareMode = false;
		notifyDataSetChanged();
	}

	public final boolean isShareMode(){
		return this.shareMode;
	}

	
	public final List getSelectedTags() {
		return selectedTags;
	}
	
	/**
	 * Check boxes show the cleared state only when rows are bound again.
	 */
	public final void clearSelectedTags(){
		this.selectedTags.clear();
	}
	
	@Override
	public final int getCount() {
		return tags.size();
	}

	@Override
	public final Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TagViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cmk_list_item_user_tag, null);
			holder = new TagViewHolder(this);
			holder.container = convertView.findViewById(R.id.listItemContainer);
			holder.nameText = (TextView) convertView.findViewById(R.id.textViewUserTagName);
			holder.countText = (TextView) convertView.findViewById(R.id.textViewUserTagCount);
			holder.selectBox = (CheckBox) convertView.findViewById(R.id.checkBoxSelectTag);
			holder.shareButton = (Button) convertView.findViewById(R.id.btnShare);
			holder.deleteView = convertView.findViewById(R.id.rightDelete);
			convertView.setTag(holder);
		} else {
			holder = (TagViewHolder) convertView.getTag();
		}
		
		if(checkable) {
			holder.selectBox.setVisibility(View.VISIBLE);
		}else{
			holder.selectBox.setVisibility(View.GONE);
		}
		
		if (shareMode) {
			holder.shareButton.setVisibility(View.VISIBLE);
		} else {
			holder.shareButton.setVisibility(View.GONE);
		}
		
		TagCount item = (TagCount) tags.get(position);
		if (item != null) {
			// A fresh listener on each bind, so a recycled row reports its current position and
			// tag.
			View.OnClickListener listener = new TagItemClickListener(this, item, position);
			holder.deleteView.setOnClickListener(listener);
			holder.shareButton.setOnClickListener(listener);
			
			// Detach the previous row's listener so restoring the check state does not change the selection
			holder.selectBox.setOnCheckedChangeListener(null);
			holder.nameText.setText(AppUtils.stripPrefix(item.tag.tagLabel, "Tag_C101058E7EA21BBBF2A5AC893088E90B_"));
			holder.countText.setText(String.valueOf(item.count));
			// The box is set from selectedTags because a recycled view may still carry another
			// row's check state.
			if(selectedTags.contains(item.tag.tagId)){
				holder.selectBox.setChecked(true);
			}else {
				holder.selectBox.setChecked(false);
			}
			holder.selectBox.setOnCheckedChangeListener(new TagCheckedChangeListener(this, item));
		}
		return convertView;
	}
}
