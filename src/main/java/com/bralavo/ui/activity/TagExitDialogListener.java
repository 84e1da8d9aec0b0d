/*
 * On a click, calls the tag selection screen's onBackPressed, so this dialog button acts the same
 * as pressing back.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

import bralavo.ui.activity.ActivitySelectTag;

final class TagExitDialogListener implements DialogInterface.OnClickListener
{

	final ActivitySelectTag activity;
	
	TagExitDialogListener(ActivitySelectTag activity)
	{
		this.activity=activity;
	}
	
	public final void onClick(DialogInterface dialog,int which)
	{
		activity.onBackPressed();
	}
	
}
