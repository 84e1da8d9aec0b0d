/*
 * Cancel handler for the tag deletion dialog. It does nothing, so no tags are removed.
 */
package com.bralavo.ui.fragment;

import android.content.DialogInterface;

final class TagDeleteCancelListener implements DialogInterface.OnClickListener {
	final TagListFragment fragment;
	
	TagDeleteCancelListener(TagListFragment caller) {
		fragment = caller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
