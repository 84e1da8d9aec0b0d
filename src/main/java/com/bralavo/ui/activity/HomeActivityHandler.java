/*
 * Reacts to messages posted to the home screen by reloading its data through
 * HomeActivity.refreshData. Sync and comment results reload only when they carry entries, code
 * 3001 always reloads, and code 3003 either reloads or shows a disk-full toast. Any code not
 * listed is ignored.
 */
package com.bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.bralavo.R;
import com.bralavo.net.request.AssetSyncRequest;
import com.bralavo.net.request.CommentListRequest;
import com.bralavo.util.Logger;
import com.bralavo.util.UiUtils;

final class HomeActivityHandler extends Handler
{
	final HomeActivity activity;
	
	HomeActivityHandler(HomeActivity homeActivity)
	{
		this.activity=homeActivity;
	}
	
	public final void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 1000:
			{
				AssetSyncRequest resultMap = (AssetSyncRequest)msg.obj;
				// Status 0 means success. refreshData runs only when assets, documents or notes
				// has at least one entry, and its duration is logged.
				if(null!=resultMap&&0==resultMap.status)
				{
					boolean hasAssets=(null!=resultMap.assets&&0<resultMap.assets.size());
					boolean hasDocuments=(null!=resultMap.documents&&0<resultMap.documents.size());
					boolean hasNotes=(null!=resultMap.notes&&0<resultMap.notes.size());
					
					if(hasAssets||hasDocuments||hasNotes)
					{
						long start=System.currentTimeMillis();
						HomeActivity.refreshData(activity);
						long stop=System.currentTimeMillis();
						Logger.log("update userhome data time : "+ (stop - start));
					}
				}
			}
			break;
			case 1036:
			{
				CommentListRequest resultMap = (CommentListRequest)msg.obj;
				// A comment result reloads only when its status is 0 and it has at least one
				// comment; an empty or null list leaves the screen as it is.
				if(null!=resultMap&&0==resultMap.status && null != resultMap.comments && 0 < resultMap.comments.size())
				{
					HomeActivity.refreshData(activity);
				}
			}
			break;
			case 3001:
			{
				// The download run has ended: the tab reloads to show the downloaded files.
				HomeActivity.refreshData(activity);
			}
			break;
			case 3003:
			{
				// With arg1 1031, only arg2 17 shows the toast and nothing reloads; any other arg1
				// reloads the data.
				if(msg.arg1 == 1031)
				{
					if(msg.arg2==17)
					{
						UiUtils.showShortToastRes(activity.getApplicationContext(), R.string.toast_save_note_failed_disk_full);
					}
				}
				else
				{
					HomeActivity.refreshData(activity);
				}
			}
			break;
		}
	}
}
