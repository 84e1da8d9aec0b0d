/*
 * Asks before removing a tag that was clicked in the tag group. The dialog's OK goes to
 * TagOfDocumentDeleteConfirmListener with the tag text, and Cancel goes to a listener that does
 * nothing.
 */
package com.bralavo.ui.activity;

import android.support.v7.app.AlertDialog;

import me.gujun.android.taggroup.TagGroup;

final class TagOfDocumentTagListener implements TagGroup.OnTagClickListener
{

	final TagOfDocumentActivity activity;
	
	TagOfDocumentTagListener(TagOfDocumentActivity activity)
	{
		this.activity=activity;
	}
	
	/**
	 * 标签删除方法
	 * @param tag 待删除标签文字
	 */
	@Override
	public void onTagClick(String tag)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("Confirm");
		dialog.setMessage("Confirm to delete tag?");
		dialog.setPositiveButton("OK",new TagOfDocumentDeleteConfirmListener(this,tag));
		dialog.setNegativeButton("Cancel",new TagOfDocumentDeleteCancelListener(this));
		// Nothing changes until OK is tapped.
		dialog.show();
	}
}
