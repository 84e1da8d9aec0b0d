/*
 * Dialog click listener whose onClick takes no action, for a button that needs no work of its own.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

final class DocumentEmptyDialogListener implements DialogInterface.OnClickListener
{

	final DocumentActivity activity;
	
	DocumentEmptyDialogListener(DocumentActivity activity)
	{
		this.activity=activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
	}

}
