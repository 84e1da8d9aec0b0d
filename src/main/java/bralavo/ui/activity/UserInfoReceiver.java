/*
 * Broadcast receiver for the user-info screen. For any intent it receives, without checking its
 * action, it posts a LogoutRunnable to the activity's handler, so the logout steps run on that
 * handler's thread.
 */
package bralavo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UserInfoReceiver extends BroadcastReceiver {
    final ActivityUserInfo userInfoActivity;

    UserInfoReceiver(ActivityUserInfo userInfoActivity) {
        this.userInfoActivity = userInfoActivity;
    }

    @Override
    public final void onReceive(
            Context context,
            Intent intent) {
        try {
            Runnable task = new LogoutRunnable(UserInfoReceiver.this);
            userInfoActivity.handler.post(task);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
