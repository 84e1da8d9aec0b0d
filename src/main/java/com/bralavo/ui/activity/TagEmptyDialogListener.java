package com.bralavo.ui.activity;

import android.content.DialogInterface;

final class TagEmptyDialogListener implements DialogInterface.OnClickListener
{

	final TagOfDocumentActivity activity;
	
	TagEmptyDialogListener(TagOfDocumentActivity activity)
	{
		this.activity=activity;
	}
	
	/**
	 * No action of its own for this dialog button.
	 */
	public final void onClick(DialogInterface dialog, int which)
	{
	}

}
