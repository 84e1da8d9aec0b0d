package com.bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for the URL capture screen. Every message is ignored.
 */
final class CaptureUrlHandler extends Handler
{
    final CaptureUrlActivity activity;

    CaptureUrlHandler(CaptureUrlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {

    }
}
