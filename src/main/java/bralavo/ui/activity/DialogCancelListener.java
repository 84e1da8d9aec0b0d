/*
 * Dialog button listener that cancels the capture and finishes ActivityCaptureUrl through
 * cancelAndFinish, whichever button index it is attached to.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class DialogCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final ActivityCaptureUrl activity;

    DialogCancelListener(ActivityCaptureUrl activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        activity.cancelAndFinish();
    }
}
