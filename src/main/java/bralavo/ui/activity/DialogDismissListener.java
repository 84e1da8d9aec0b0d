/*
 * Dialog button listener for ActivityCaptureUrl whose onClick does nothing, so its button leaves
 * the activity open and unchanged.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class DialogDismissListener
    implements android.content.DialogInterface.OnClickListener
{
    final ActivityCaptureUrl activity;

    DialogDismissListener(ActivityCaptureUrl activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
