/*
 * Takes the result of a tag fetch, message 1102, and sets the share-to-all checkbox from the tag's
 * adminContent flag.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

import kotg.bralavo.request.TagFetchRequest;

final class ShareTagToAllHandler extends Handler
{
    final ActivityShareTagToAll activity ;


    ShareTagToAllHandler(ActivityShareTagToAll activity)
    {
        this.activity = activity ;
    }


    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch(msg.what)
        {
            case 1102:
                TagFetchRequest request = (TagFetchRequest) msg.obj;

                if(TagFetchRequest.isSuccess(request))
                {
                    // A failed request, or a missing tag or share record, leaves the checkbox as
                    // it was. Other message codes are ignored.
                    if(request.tag != null && request.tag.share != null)
                    {
                        activity.shareToAllCheckBox.setChecked(request.tag.share.adminContent);
                    }
                }
                break ;
        }
    }
}
