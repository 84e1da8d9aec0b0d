/*
 * Handles the two pre-login buttons. Clear empties the username field and hides itself, and
 * continue submits the typed email through ActivityPreLogin.submitEmail.
 */
package com.bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

import bralavo.ui.activity.ActivityPreLogin;

final class PreLoginClickListener implements View.OnClickListener
{
	
	final ActivityPreLogin activity;
	
	PreLoginClickListener(ActivityPreLogin activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.btnClear:
			{
				activity.usernameEdit.setText("");
				activity.clearButton.setVisibility(View.GONE);
			}
			break;
			case R.id.btnContinue:
			{
				ActivityPreLogin.submitEmail(activity);
			}
			break;
		}
	}
	
}
