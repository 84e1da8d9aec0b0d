/*
 * Cancel handler for the share-tag dialog; it takes no action, so no share screen opens.
 */
package com.bralavo.adapter;

import android.content.DialogInterface;

final class CancelShareTagListener implements DialogInterface.OnClickListener {
	final TagListAdapter owner;

	CancelShareTagListener(TagListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
