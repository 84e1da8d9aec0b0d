/*
 * Routes clicks inside a tag row by view id. When the adapter is checkable, the row container
 * opens tag renaming for a result (request code 13); otherwise it opens the documents of that tag.
 * The delete view passes the row position to the adapter's delete listener, and the share button
 * asks for confirmation before sharing.
 */
package com.bralavo.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;
import com.bralavo.model.TagCount;
import com.bralavo.ui.activity.ActivityDocumentListOfTag;
import bralavo.ui.activity.ActivityInputTagName;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.UiUtils;

final class TagItemClickListener implements View.OnClickListener {
	final int position;
	final TagCount item;
	final TagListAdapter owner;
	
	TagItemClickListener(TagListAdapter owner, TagCount item, int position) {
		this.owner = owner;
		this.item = item;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.listItemContainer:
			
			// The break inside this branch keeps the browse intent below from also starting.
			if (owner.checkable){
				
				Intent intent = new Intent(owner.activity,ActivityInputTagName.class);
				IntentUtils.putTagLabel(intent, this.item.tag.tagLabel);
				IntentUtils.putTagId(intent, this.item.tag.tagId);
				
				owner.activity.startActivityForResult(intent, 13);
				
				break;
			}
			
			Intent intent = new Intent(owner.activity, ActivityDocumentListOfTag.class);
			IntentUtils.putHighLightTagId(intent, this.item.tag.tagId);
			owner.activity.startActivity(intent);
			
			break;
		case R.id.rightDelete:
			if (owner.deleteListener != null) {
				owner.deleteListener.onDelete(position);
			}
			break;
		case R.id.btnShare:
			// The message template is filled with the row's count.
			String msg = String.format(owner.activity.getString(R.string.notice_share_tag), this.item.count);
			String okText = owner.activity.getString(R.string.notice_quit_confirm_ok);
			String cancelText = owner.activity.getString(R.string.notice_quit_confirm_cancel);
			DialogInterface.OnClickListener listener1 = new ShareTagConfirmListener(owner, item.tag);
			DialogInterface.OnClickListener listener2 = new CancelShareTagListener(owner);
			// Confirm opens the share screen through ShareTagConfirmListener; cancel does nothing.
			UiUtils.showDialogWithTitle(owner.activity, owner.activity.getString(R.string.notice_title_save_note), msg, okText, listener1, cancelText, listener2);
			break;
		default:
			// Do nothing
			break;
		}
	}
}
