/*
 * Connects a dialog button on the URL capture screen to the activity, keeping a reference to the
 * activity for use in the click.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

import bralavo.ui.activity.ActivityCaptureUrl;

/**
 * Dialog action that leaves the capture page through cancelAndFinish.
 */
final class CaptureUrlExitListener implements DialogInterface.OnClickListener
{
    final ActivityCaptureUrl activity;

    CaptureUrlExitListener(ActivityCaptureUrl activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // The button index i is ignored, so every button given this listener leaves the same way.
        activity.cancelAndFinish();
    }
}
