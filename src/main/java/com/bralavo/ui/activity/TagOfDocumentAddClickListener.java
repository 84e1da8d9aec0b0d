/*
 * When the add button is tapped, passes the input field's current text, as typed, together with
 * selectedTags to TagOfDocumentActivity.access$2600.
 */
package com.bralavo.ui.activity;

import android.view.View;

final class TagOfDocumentAddClickListener implements View.OnClickListener
{
	
	final TagOfDocumentActivity activity;
	
	TagOfDocumentAddClickListener(TagOfDocumentActivity activity)
	{
		this.activity=activity;
	}
	
	public final void onClick(View view)
	{
		String tagText=activity.tagInput.getText().toString();
		TagOfDocumentActivity.access$2600(activity, tagText, activity.selectedTags);
	}
	
}
