/*
 * Receives the results of tag requests for the tag manager. A successful create (1007), label
 * request (1009) or batch delete (1012) refreshes the list. A single delete result (1008) is read
 * but changes nothing. Failures produce no message.
 */
package com.bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.bralavo.net.request.DeleteTagRequest;
import com.bralavo.net.request.DeleteTagsBatch;
import com.bralavo.net.request.TagCreate;
import com.bralavo.net.request.TagLabelRequest;

final class TagManagerHandler extends Handler
{
    final ActivityTagManager tagManager;

    TagManagerHandler(ActivityTagManager tagManager)
    {
        this.tagManager = tagManager;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1007:
                TagCreate tagCreate = (TagCreate) msg.obj;

                if (tagCreate.status == 0)
                {
                    tagManager.refresh();
                }
                break;

            case 1008:
                DeleteTagRequest deleteTagRequest = (DeleteTagRequest) msg.obj;

                if (deleteTagRequest.status == 0)
                {

                }
                break;

            case 1009:
                TagLabelRequest tagLabel = (TagLabelRequest) msg.obj;

                if (tagLabel.status == 0)
                {
                    tagManager.refresh();
                }
                break;

            // 批量删除标签
            case 1012:
                DeleteTagsBatch tagDelete = (DeleteTagsBatch) msg.obj;
                // The bottom bar is re-enabled on both outcomes of a batch delete, before the
                // status is checked.
                tagManager.bottomBar.setEnabled(true);

                if (tagDelete.status == 0)
                {
                    tagManager.refresh();
                }
                break;

            default:
                break;
        }
    }
}
