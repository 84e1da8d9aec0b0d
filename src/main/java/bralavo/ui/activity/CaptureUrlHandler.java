/*
 * Handler bound to an ActivityCaptureUrl whose handleMessage ignores every message, because its
 * switch has only a default case that returns.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

final class CaptureUrlHandler extends Handler
{
    final ActivityCaptureUrl activity;

    CaptureUrlHandler(ActivityCaptureUrl activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;
        }
    }
}
