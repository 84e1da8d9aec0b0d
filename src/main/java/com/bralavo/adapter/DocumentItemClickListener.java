/*
 * Handles clicks inside a document row. The row container opens DocumentActivity with the folder
 * path as tag id, a source marker and the document. The delete button forwards the row's position
 * to the adapter's selection listener, if one is set, and other ids are ignored.
 */
package com.bralavo.adapter;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;
import com.bralavo.model.DocumentAsset;
import com.bralavo.ui.activity.DocumentActivity;
import com.bralavo.util.IntentUtils;

final class DocumentItemClickListener implements View.OnClickListener {
	/**
	 * Position captured when the listener was created.
	 */
	final int position;
	final DocumentAsset document;
	final AssetListAdapter owner;
	
	DocumentItemClickListener(AssetListAdapter owner, DocumentAsset document, int position) {
		this.owner = owner;
		this.document = document;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.listItemContainer:
			
			Intent intent = new Intent(owner.activity, DocumentActivity.class);
			intent.putExtra("tagId", owner.folderPath);
			intent.putExtra("come_from", "from_doc_list");
			IntentUtils.putSimpleAsset(intent, document);
			owner.activity.startActivity(intent);
			break;
		case R.id.rightDelete: // delete button
			if (owner.selectionListener != null) {
				owner.selectionListener.onDelete(position);
			}
			break;
		default:
			// Do nothing
			break;
		}
	}
}
