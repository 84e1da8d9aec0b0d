/*
 * Dialog button listener that, when pressed, finishes the main activity and then calls the
 * activity's static exit routine.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class MainExitClickListener implements
        DialogInterface.OnClickListener {
    final KotgMainActivity activity;

    /**
     * Instantiates a new exit click listener.
     *
     * @param activity the activity
     */
    MainExitClickListener(
            KotgMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        // Both calls hold the activity's monitor, so they cannot interleave with other code
        // synchronized on the same activity.
        synchronized (activity) {
            activity.finish();
            KotgMainActivity.exitApp(activity);
        }
    }
}
