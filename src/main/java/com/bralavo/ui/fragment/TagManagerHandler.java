/*
 * Handles tag request results for the tag manager: a successful create, relabel or batch delete
 * reloads the tags.
 */
package com.bralavo.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.bralavo.net.request.DeleteTagRequest;
import com.bralavo.net.request.DeleteTagsBatch;
import com.bralavo.net.request.TagCreate;
import com.bralavo.net.request.TagLabelRequest;

final class TagManagerHandler extends Handler {

    final FragmentTagManager manager;

    TagManagerHandler(FragmentTagManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1007:
            TagCreate tc = (TagCreate) msg.obj;
            // Status 0 means success here; any other status leaves the list as it is.
            if (tc.status == 0) manager.loadTags();
            break;
        case 1008:
            DeleteTagRequest dtr = (DeleteTagRequest) msg.obj;
            if (dtr.status == 0) {
            }
            break;
        case 1009:
            TagLabelRequest ur = (TagLabelRequest) msg.obj;
            if (ur.status == 0) manager.loadTags();
            break;
        case 1012:
            // The header is enabled before the status check, so it becomes usable again even after
            // a failed batch delete.
            manager.headerView.setEnabled(true);
            DeleteTagsBatch batch = (DeleteTagsBatch) msg.obj;
            if (batch.status == 0) {
                manager.loadTags();
            }
            break;
        default:
            break;
        }
    }
}
