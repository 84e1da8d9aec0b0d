package bralavo.ui.activity;

import android.content.DialogInterface;

final class DialogDismissListener
    implements android.content.DialogInterface.OnClickListener
{
    final ActivityCaptureUrl activity;

    DialogDismissListener(ActivityCaptureUrl activitycaptureurl)
    {
        activity = activitycaptureurl;
    }

    /**
     * Does nothing, so the dialog closes and the typed URL stays.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
