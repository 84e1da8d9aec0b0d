package bralavo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralavo.ui.activity.PreLoginActivity;

final class SettingsCloseReceiver extends BroadcastReceiver {
  final ActivitySettings activity;

  SettingsCloseReceiver(final ActivitySettings activity) {
    this.activity = activity;
  }

  public void onReceive(Context context, Intent intent) {
    // Account data is cleared first, then the close broadcast is sent, this screen finishes and
    // pre-login opens.
    ActivitySettings.clearAccountData();
    Intent close = new Intent("broadcast_close_activity");
    activity.sendBroadcast(close);
    activity.finish();
    intent = new Intent(activity, PreLoginActivity.class);
    activity.startActivity(intent);
  }
}
