package com.bralavo.ui.activity;

import android.content.DialogInterface;

/**
 * Dialog action with no effect beyond the dialog's own dismissal.
 */
final class CaptureUrlDismissListener implements DialogInterface.OnClickListener
{
    final CaptureUrlActivity activity;

    CaptureUrlDismissListener(CaptureUrlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {

    }
}
