/*
 * Confirm action of the tag delete dialog. It builds one batch delete request for the chosen tags,
 * resets the tag screen's selection and list, and then submits the request. TagManagerHandler
 * treats message 1012 as this request's result.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

import com.bralavo.net.request.DeleteTagsBatch;
import com.bralavo.util.RequestHandler;

import java.util.List;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final ActivityTagManager tagManager;
    final List selectedTags;

    DeleteConfirmListener(ActivityTagManager tagManager, List selectedTags)
    {
        this.tagManager = tagManager;
        this.selectedTags = selectedTags;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        DeleteTagsBatch deleteBatch = new DeleteTagsBatch(selectedTags);
        deleteBatch.onBegin();
        // The selection is cleared only after the request has been built, and the request holds
        // its own list of the chosen tags.
        tagManager.tagAdapter.clearSelection();
        tagManager.refresh();
        tagManager.tagList.reset();
        RequestHandler.submit(deleteBatch);
    }
}
