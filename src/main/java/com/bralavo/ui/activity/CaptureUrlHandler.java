/*
 * Message handler bound to the capture activity whose handleMessage is empty, so messages sent to
 * it have no effect.
 */
package com.bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

import bralavo.ui.activity.ActivityCaptureUrl;

final class CaptureUrlHandler extends Handler
{
    final ActivityCaptureUrl activity;

    CaptureUrlHandler(ActivityCaptureUrl activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {

    }
}
