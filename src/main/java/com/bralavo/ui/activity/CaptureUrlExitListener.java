package com.bralavo.ui.activity;

import android.content.DialogInterface;

/**
 * Dialog action that leaves the capture page through exitPage.
 */
final class CaptureUrlExitListener implements DialogInterface.OnClickListener
{
    final CaptureUrlActivity activity;

    CaptureUrlExitListener(CaptureUrlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        activity.exitPage();
    }
}
