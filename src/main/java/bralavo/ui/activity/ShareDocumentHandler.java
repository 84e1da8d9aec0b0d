/*
 * Handler bound to the document-sharing screen whose handleMessage takes no action on any message.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

final class ShareDocumentHandler extends Handler
{
    final ActivityShareDocument activity ;


    ShareDocumentHandler(ActivityShareDocument activity)
    {
        this.activity = activity;
    }


    @Override
    public final void handleMessage(Message msg)
    {
    }
}
