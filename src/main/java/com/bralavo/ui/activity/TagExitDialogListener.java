package com.bralavo.ui.activity;

import android.content.DialogInterface;

final class TagExitDialogListener implements DialogInterface.OnClickListener
{

	final TagOfDocumentActivity activity;
	
	TagExitDialogListener(TagOfDocumentActivity activity)
	{
		this.activity=activity;
	}
	
	public final void onClick(DialogInterface dialog,int which)
	{
		// Confirming leaves through the activity's normal back handling.
		activity.onBackPressed();
	}
	
}
