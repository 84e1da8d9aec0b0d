/*
 * Confirm handler for deleting the given tag ids. It builds a batch delete request, refreshes the
 * list at once, and then submits the request.
 */
package com.bralavo.ui.fragment;

import android.content.DialogInterface;

import com.bralavo.net.request.DeleteTagsBatch;
import com.bralavo.util.RequestHandler;

import java.util.List;

final class TagDeleteConfirmListener implements DialogInterface.OnClickListener {
	final TagListFragment fragment;
	final List tags;
	
	TagDeleteConfirmListener(TagListFragment caller, List list) {
		fragment = caller;
		tags = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DeleteTagsBatch deleteBatch = new DeleteTagsBatch(tags);
		// onBegin is called before the reload and the submit; TagListHandler handles the finished
		// batch under message 1012.
		deleteBatch.onBegin();

		fragment.adapter.clearSelectedTags();
		fragment.reloadTags();
		fragment.listView.closeOpenedView();

		RequestHandler.submit(deleteBatch);
	}
}
