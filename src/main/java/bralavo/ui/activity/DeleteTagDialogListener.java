/*
 * Confirms deletion of the given tag ids, whichever button index arrives: it runs the request's
 * onBegin, clears the adapter's selected tags, reloads the tag list and closes the list's open
 * view, and only then submits the request to the dispatcher.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

import java.util.List;

import kotg.bralavo.request.DeleteTagsRequest;
import kotg.bralavo.util.RequestDispatcher;

final class DeleteTagDialogListener implements DialogInterface.OnClickListener {

	final ActivityTagManager manager;
	final List<String> tags;

	DeleteTagDialogListener(ActivityTagManager manager, List<String> tags) {
		super();
		this.manager = manager;
		this.tags = tags;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DeleteTagsRequest request = new DeleteTagsRequest(tags);
		request.onBegin();
		manager.tagAdapter.clearSelectedTags();
		manager.reloadTags();
		manager.tagListView.closeOpenView();
		RequestDispatcher.submit(request);
	}

}
