/*
 * Filters the tag list as the user types. Each change builds the matching subset of allTags and
 * replaces the list adapter with one that shows it.
 */
package com.bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.bralavo.adapter.SimpleTagAdapter;
import com.bralavo.model.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TagFilterTextWatcher implements TextWatcher
{
	
	final TagOfDocumentActivity activity;
	
	TagFilterTextWatcher(TagOfDocumentActivity activity)
	{
		this.activity=activity;
	}
	
	public final void afterTextChanged(Editable editable)
	{
		
	}
	
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
	{
		
	}
	
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count)
	{
		// case-insensitive filter of all tags by the typed text
		final Pattern pattern = Pattern.compile(Pattern.quote(charSequence.toString()), Pattern.CASE_INSENSITIVE);
		// Pattern.quote makes the typed text literal, so "c++" matches only those characters. find
		// accepts a match anywhere in the label, so "ork" matches "Work", and empty text matches
		// every tag.
		final List<Tag> filteredList=new ArrayList<Tag>();
		for(int i=0;i<activity.allTags.size();i++)
		{
			Tag tag=(Tag) activity.allTags.get(i);
			final Matcher tagOfUser=pattern.matcher(tag.tagLabel);
			if(tagOfUser.find()==true)
			{
				filteredList.add(tag);
			}
		}
		activity.tagAdapter=new SimpleTagAdapter(activity,filteredList);
		activity.tagListView.setAdapter(activity.tagAdapter);
		// Focus returns to the input after the list has been replaced.
		activity.tagInput.requestFocus();
	}
}
