/*
 * On confirmation, creates a DeleteTagsBatch for the captured tags and calls its onBegin. It then
 * clears the adapter's selection, reloads the list and closes any swiped-open row, and only then
 * submits the request to RequestHandler.
 */
package com.bralavo.ui.fragment;

import android.content.DialogInterface;

import com.bralavo.net.request.DeleteTagsBatch;
import com.bralavo.util.RequestHandler;

import java.util.List;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final FragmentTagManager manager;
    /**
     * Held by reference as passed to the constructor; the request is built from it at click time.
     */
    final List tags;

    DeleteConfirmListener(FragmentTagManager manager, List tags) {
        this.manager = manager;
        this.tags = tags;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DeleteTagsBatch deleteRequest = new DeleteTagsBatch(tags);
        deleteRequest.onBegin();
        manager.tagAdapter.clearSelectedTags();
        manager.loadTags();
        manager.tagList.closeOpenedView();
        RequestHandler.submit(deleteRequest);
    }
}
