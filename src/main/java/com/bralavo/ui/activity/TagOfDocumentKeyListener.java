/*
 * Adds the typed tag when Enter is pressed in the input, passing the text and selectedTags to
 * access$2600.
 */
package com.bralavo.ui.activity;

import android.view.KeyEvent;
import android.view.View;

final class TagOfDocumentKeyListener implements View.OnKeyListener
{
	
	final TagOfDocumentActivity activity;
	
	TagOfDocumentKeyListener(TagOfDocumentActivity activity)
	{
		this.activity=activity;
	}
	
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		boolean result=false;
		// Only the key-down of Enter acts, and it returns true so the key is consumed; the key-up
		// and all other keys return false.
		if(KeyEvent.KEYCODE_ENTER == keyCode&&event.getAction() == KeyEvent.ACTION_DOWN )
		{
			TagOfDocumentActivity.access$2600(activity, activity.tagInput.getText().toString(),activity.selectedTags);
			result=true;
		}
		return result;
	}
}
