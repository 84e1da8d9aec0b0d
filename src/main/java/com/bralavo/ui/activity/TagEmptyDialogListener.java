/*
 * Dialog click listener for the tag selection screen whose onClick takes no action, so the click
 * changes nothing on the screen.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

import bralavo.ui.activity.ActivitySelectTag;

final class TagEmptyDialogListener implements DialogInterface.OnClickListener
{

	final ActivitySelectTag activity;
	
	TagEmptyDialogListener(ActivitySelectTag activity)
	{
		this.activity=activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
	}

}
