/*
 * Start-up step for the splash screen. It sets backKeyEnabled, restores the database, and then
 * sends message 2 so that SplashHandler chooses between the main screen and the login form.
 */
package bralavo.ui.activity;

import kotg.bralavo.util.DatabaseRestorer;

final class SplashInitRunnable implements Runnable
{
    final ActivitySplash activity ;
    final DatabaseRestorer task ;


    SplashInitRunnable(ActivitySplash activity, DatabaseRestorer task)
    {
        this.activity = activity ;
        this.task = task ;
    }


    @Override
    public final void run()
    {
        activity.backKeyEnabled = true ;

        DatabaseRestorer.restoreDatabase(activity.getApplicationContext());

        activity.handler.sendEmptyMessage(2);
    }
}
