/*
 * Handles the results of tag requests for the tag manager screen. A multi-tag delete (1012), a
 * label update (1009) and a tag creation (1007) each reload the tags when their status is 0. A
 * single-tag delete (1008) is received but changes nothing on screen.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

import kotg.bralavo.request.CreateTagRequest;
import kotg.bralavo.request.DeleteTagRequest;
import kotg.bralavo.request.DeleteTagsRequest;
import kotg.bralavo.request.TagLabelUpdateRequest;

final class TagManagerHandler extends Handler
{
    final ActivityTagManager activity ;


    TagManagerHandler(ActivityTagManager activity)
    {
        this.activity = activity ;
    }


    @Override
    public final void handleMessage(final Message msg)
    {
        try
        {
            switch (msg.what)
            {
                case 1012:
                {
                    // The delete bar is re-enabled before the status is checked, so it can be used
                    // again even after a failed delete.
                    activity.deleteTagLayout.setEnabled(true);
                    final DeleteTagsRequest request = (DeleteTagsRequest) msg.obj;

                    if (request.status == 0)
                    {
                        activity.reloadTags();
                    }
                } break ;

                case 1008:
                {
                    final DeleteTagRequest request = (DeleteTagRequest) msg.obj;

                    if (request.status == 0)
                    {
                    }
                } break ;

                case 1009:
                {
                    final TagLabelUpdateRequest request = (TagLabelUpdateRequest) msg.obj;

                    if (request.status == 0)
                    {
                        activity.reloadTags();
                    }
                } break ;

                case 1007:
                {
                    final CreateTagRequest request = (CreateTagRequest) msg.obj;

                    if (request.status == 0)
                    {
                        activity.reloadTags();
                    }
                } break ;
            }
        }
        catch (Exception e)
        {
            // A wrong object type in msg.obj makes the cast throw; the exception is printed and
            // the message is dropped.
            e.printStackTrace();
        }
    }
}
