/*
 * Dispatches taps on the Drive folder screen: it opens the add-item and folder-info popups, opens
 * the search screen, or goes back with a result.
 */
package com.bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;

/**
 * Drive子目录页面点击事件监听
 */
final class DriveFolderClickListener implements View.OnClickListener
{

	final ActivityDriveFolderList activity;
	
	DriveFolderClickListener(ActivityDriveFolderList activityDriveFolderList)
	{
		activity=activityDriveFolderList;
	}
	
	@Override
	public final void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.imageAddItemToFolder:
			{
				// The add-item popup opens only once driveFile is set; while it is null the tap
				// does nothing.
				if(null!=activity.driveFile)
				{
					ActivityDriveFolderList.showAddItemPopup(activity,view);
				}
			}break;
			case R.id.btnSearch:
			{
				Intent intent=new Intent(activity,ActivityDriveSearchList.class);
				// The search screen receives the current driveFolder under the "drive" extra.
				intent.putExtra("drive", activity.driveFolder);
				activity.startActivity(intent);
			}break;
			case R.id.btnBack:
			{
				activity.finishWithResult();
			}break;
			case R.id.imageFolderItemInfo:
			{
				if(null!=activity.driveFile)
				{
					ActivityDriveFolderList.showFolderInfoPopup(activity,view);
				}
			}break;
		}
	}
}
