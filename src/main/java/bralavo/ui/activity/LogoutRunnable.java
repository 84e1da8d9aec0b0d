/*
 * Runs on the user-info activity's handler after its receiver gets a broadcast. It dismisses the
 * loading dialog, broadcasts a close-activity intent, finishes the user-info screen and opens the
 * pre-login screen.
 */
package bralavo.ui.activity;

import android.content.Intent;

import app.bralavo.widget.LoadingDialogHelper;


final class LogoutRunnable implements Runnable {
    final UserInfoReceiver receiver;

    LogoutRunnable(UserInfoReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        LoadingDialogHelper.dismiss();
        
        Intent closeActivity = new Intent(
                "broadcast_close_activity");
        receiver.userInfoActivity.sendBroadcast(closeActivity);
        receiver.userInfoActivity.finish();
        
        Intent intentLogin = new Intent(
                receiver.userInfoActivity,
                ActivityPreLogin.class);
        receiver.userInfoActivity.startActivity(intentLogin);
    }
}
