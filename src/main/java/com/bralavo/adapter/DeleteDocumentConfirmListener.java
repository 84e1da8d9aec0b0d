/*
 * Confirm handler for deleting one document: it stops any task tied to the document, looks up the
 * stored asset and submits a batch delete request for it.
 */
package com.bralavo.adapter;

import android.content.DialogInterface;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Asset;
import com.bralavo.model.DocumentAsset;
import com.bralavo.net.request.DeleteAssetsBatch;
import com.bralavo.util.RequestHandler;
import com.bralavo.util.TaskManager;

import java.util.ArrayList;
import java.util.List;

final class DeleteDocumentConfirmListener implements DialogInterface.OnClickListener {
	final DocumentAsset document;
	final AssetListAdapter owner;

	DeleteDocumentConfirmListener(AssetListAdapter owner, DocumentAsset document) {
		this.owner = owner;
		this.document = document;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cancels whatever task is registered under the document id's hash code before the delete
		// request goes out.
		TaskManager.getInstance().cancel(document.assetDocId.hashCode());		
		AppDatabase.getInstance();
		Asset asset = AppDatabase.getAssetByDocId(document.assetDocId);
		List<Asset> list = new ArrayList<Asset>();
		list.add(asset);
		DeleteAssetsBatch deleteDocumentRequest = new DeleteAssetsBatch(null, 1013, list);
		// onBegin runs before the request is handed to RequestHandler.
		deleteDocumentRequest.onBegin();
		RequestHandler.submit(deleteDocumentRequest);
	}
}
