/*
 * Dialog button listener for the capture screen whose onClick is empty, so a click has no effect
 * beyond the dialog's own handling.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

import bralavo.ui.activity.ActivityCaptureUrl;

final class CaptureUrlDismissListener implements DialogInterface.OnClickListener
{
    final ActivityCaptureUrl activity;

    CaptureUrlDismissListener(ActivityCaptureUrl activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {

    }
}
