/*
 * Cancel button of the tag delete dialog. Its onClick does nothing, so the tag stays selected.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

final class TagOfDocumentDeleteCancelListener implements DialogInterface.OnClickListener
{
	
	final TagOfDocumentTagListener owner;
	
	TagOfDocumentDeleteCancelListener(TagOfDocumentTagListener owner)
	{
		this.owner=owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		
	}
}
