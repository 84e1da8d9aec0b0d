/*
 * Message handler for ActivitySettings whose switch has no cases, so every message it receives is
 * ignored.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

final class SettingsHandler extends Handler {
  final ActivitySettings activity;

  SettingsHandler(final ActivitySettings activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
    }
  }
}
