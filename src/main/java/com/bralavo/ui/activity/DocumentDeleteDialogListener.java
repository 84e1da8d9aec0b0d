/*
 * Deletes the open document once the user confirms. Any task registered under its id is cancelled,
 * a delete batch for that one asset is started and submitted, and the screen closes without
 * waiting for the reply.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Asset;
import com.bralavo.net.request.DeleteAssetsBatch;
import com.bralavo.util.RequestHandler;
import com.bralavo.util.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除确认对话框监听器
 */
final class DocumentDeleteDialogListener implements DialogInterface.OnClickListener
{

	final DocumentActivity activity;
	
	DocumentDeleteDialogListener(DocumentActivity activity)
	{
		this.activity=activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		// The task key is the hashCode of assetDocId, so it must equal the key used when that task
		// was registered.
		TaskManager.getInstance().cancel(activity.documentRef.assetDocId.hashCode());
		Asset asset=AppDatabase.getInstance().getAssetByDocId(activity.documentRef.assetDocId);
		List<Asset> assets=new ArrayList<Asset>();
		assets.add(asset);
		DeleteAssetsBatch deleteAssets=new DeleteAssetsBatch(activity.handler,1013,assets);
		// onBegin runs before submit, and the batch reports to activity.handler with 1013.
		deleteAssets.onBegin();
		RequestHandler.submit(deleteAssets);
		activity.closeDocument();
	}

}
