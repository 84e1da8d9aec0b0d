/*
 * When OK is tapped in the delete dialog, removes the clicked tag from selectedTags, calls
 * access$2700, and then redraws tagGroup from the updated selectedTags.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

final class TagOfDocumentDeleteConfirmListener implements DialogInterface.OnClickListener
{
	
	final TagOfDocumentTagListener owner;
	/**
	 * The tag text captured when the dialog was shown.
	 */
	final String tag;
	
	TagOfDocumentDeleteConfirmListener(TagOfDocumentTagListener owner,String tag)
	{
		this.owner=owner;
		this.tag=tag;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		owner.activity.selectedTags.remove(tag);
		TagOfDocumentActivity.access$2700(owner.activity);
		owner.activity.tagGroup.setTags(owner.activity.selectedTags);
	}
}
