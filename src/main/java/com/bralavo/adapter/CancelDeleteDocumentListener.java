/*
 * Dialog click handler that takes no action, so a click on it leaves the document untouched.
 */
package com.bralavo.adapter;

import android.content.DialogInterface;

final class CancelDeleteDocumentListener implements DialogInterface.OnClickListener {
	final AssetListAdapter owner;

	CancelDeleteDocumentListener(AssetListAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
