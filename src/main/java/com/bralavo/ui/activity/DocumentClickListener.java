package com.bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;
import com.bralavo.database.AppDatabase;

/**
 * Routes taps on the document screen to the owning activity; a view id not listed here falls to
 * default and nothing happens.
 */
final class DocumentClickListener implements View.OnClickListener
{
	
	final DocumentActivity activity;
	
	DocumentClickListener(DocumentActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.btnHelp:
			{
				Intent intent=new Intent(activity,HelpActivity.class);
				activity.startActivity(intent);
			}break;
			case R.id.btnComment:
			{
				DocumentActivity.access$3200(activity,activity.docInfo.docId);
			}break;
			case R.id.btnEdit:
			{
				activity.editDocument();
			}break;
			case R.id.viewShare:
			{
				Intent intent=new Intent(activity,ActivityShareDocument.class);
				// Request code 23 identifies the share screen's result when it returns to the
				// activity.
				activity.startActivityForResult(intent,23);
			}break;
			case R.id.viewStar:
			case R.id.btnDocTitleFavorite:
			{
				// Star and title favorite share one toggle: the starred state read from the
				// database picks the branch, and access$3600 runs after either one.
				boolean hasStarred=AppDatabase.getInstance().isStarred(activity.docInfo.docId);
				if(hasStarred)
				{
					DocumentActivity.access$3400(activity);
				}
				else
				{
					DocumentActivity.access$3500(activity);
				}
				DocumentActivity.access$3600(activity);
			}break;
			case R.id.viewAddTag:
			{
				DocumentActivity.access$3700(activity);
			}break;
			case R.id.viewDelete:
			{
				DocumentActivity.access$3800(activity);
			}break;
			default:
			{
				
			}
		}
	}
}
