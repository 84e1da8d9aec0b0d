package bralavo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


final class SettingsCloseReceiver extends BroadcastReceiver {
  final ActivitySettings activity;

  SettingsCloseReceiver(final ActivitySettings activity) {
    this.activity = activity;
  }

  public void onReceive(Context context, Intent intent) {
    // The loading dialog is hidden first, then the close broadcast is sent, this screen finishes and
    // pre-login opens.
    ActivitySettings.hideLoadingDialog();
    Intent close = new Intent("broadcast_close_activity");
    activity.sendBroadcast(close);
    activity.finish();
    intent = new Intent(activity, ActivityPreLogin.class);
    activity.startActivity(intent);
  }
}
