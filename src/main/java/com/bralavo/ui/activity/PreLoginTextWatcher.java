/*
 * Keeps the clear and continue buttons in step with the username field. Any text shows clear and
 * enables continue; an empty field hides clear and disables continue. Only onTextChanged acts.
 */
package com.bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import bralavo.ui.activity.ActivityPreLogin;

final class PreLoginTextWatcher implements TextWatcher
{
	
	final ActivityPreLogin activity;
	
	PreLoginTextWatcher(ActivityPreLogin activity)
	{
		this.activity=activity;
	}
	
	public final void afterTextChanged(final Editable editable)
	{
		
	}
	
	public final void beforeTextChanged(CharSequence charSequence,int start,int count,int after)
	{
		
	}
	
	public final void onTextChanged(CharSequence charSequence,int start,int before,int count)
	{
		// Only the length counts, so a single space still enables continue.
		if(charSequence.toString().length()>0)
		{
			activity.clearButton.setVisibility(View.VISIBLE);
			activity.continueButton.setEnabled(true);
		}
		else
		{
			activity.clearButton.setVisibility(View.GONE);
			activity.continueButton.setEnabled(false);
		}
	}
}
