package bralavo.ui.activity;

import android.content.DialogInterface;

final class DialogCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final ActivityCaptureUrl activity;

    DialogCancelListener(ActivityCaptureUrl activitycaptureurl)
    {
        activity = activitycaptureurl;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // This dialog button leaves the capture screen and drops the typed URL.
        activity.cancelAndFinish();
    }
}
