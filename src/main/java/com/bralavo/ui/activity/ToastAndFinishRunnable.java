/*
 * Shows the given string resource as a short toast, using the application context, and then
 * finishes the capture activity.
 */
package com.bralavo.ui.activity;

import com.bralavo.util.UiUtils;

import bralavo.ui.activity.ActivityCaptureUrl;

final class ToastAndFinishRunnable implements Runnable
{
    final ActivityCaptureUrl activity;
    final int messageResId;

    ToastAndFinishRunnable(ActivityCaptureUrl activity, int messageResId)
    {
        this.activity = activity;
        this.messageResId = messageResId;
    }

    @Override
    public final void run()
    {
        UiUtils.showShortToastRes(activity.getApplicationContext(), messageResId);
        activity.finish();
    }
}
