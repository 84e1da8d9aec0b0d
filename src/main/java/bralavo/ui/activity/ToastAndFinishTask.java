/*
 * Shows a short toast with the string resource messageId, then finishes ActivityCaptureUrl. The
 * toast uses the application context, so it can still show after the activity finishes.
 */
package bralavo.ui.activity;

import kotg.bralavo.util.UiUtils;

final class ToastAndFinishTask
    implements Runnable
{
    final ActivityCaptureUrl activity;
    final int messageId;

    ToastAndFinishTask(ActivityCaptureUrl activity, int messageId)
    {
        this.activity = activity;
        this.messageId = messageId;
    }

    public final void run()
    {
        UiUtils.showShortToast(activity.getApplicationContext(), messageId);
        activity.finish();
    }
}
