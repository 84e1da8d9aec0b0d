/*
 * Routes taps on the document screen's buttons to DocumentActivity: help and share open other
 * activities, and the comment, edit, tag, delete and star actions call methods on the activity.
 * Most of those actions work on documentRef.assetDocId.
 */
package com.bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;
import com.bralavo.database.AppDatabase;

import bralavo.ui.activity.ActivityShareDocument;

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
				// Comments are listed for the current document's assetDocId, read from documentRef
				// when the tap happens.
				activity.openCommentList(activity.documentRef.assetDocId);
			}break;
			case R.id.btnEdit:
			{
				activity.openEditNote();
			}break;
			case R.id.viewShare:
			{
				Intent intent=new Intent(activity,ActivityShareDocument.class);
				// Request code 23 is the code the activity's result callback receives when the
				// share screen returns.
				activity.startActivityForResult(intent,23);
			}break;
			case R.id.viewStar:
			case R.id.btnDocTitleFavorite:
			{
				// Star and title favorite share one toggle: the starred state read from the
				// database picks the branch, and sendRefreshMessage runs after either one.
				boolean hasStarred=AppDatabase.getInstance().isStarred(activity.documentRef.assetDocId);
				if(hasStarred)
				{
					activity.unstarDocument();
				}
				else
				{
					activity.starDocument();
				}
				activity.sendRefreshMessage();
			}break;
			case R.id.viewAddTag:
			{
				activity.openTagSelector();
			}break;
			case R.id.viewDelete:
			{
				activity.confirmDelete();
			}break;
			// A tap on any other view id ends up here and does nothing.
			default:
			{
				
			}
		}
	}
}
