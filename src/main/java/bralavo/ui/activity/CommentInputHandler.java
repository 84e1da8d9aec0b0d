/*
 * Message handler tied to ActivityInputComment; handleMessage ignores every message, so messages
 * posted to it have no effect.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

final class CommentInputHandler extends Handler {
  final ActivityInputComment activity;

  CommentInputHandler(final ActivityInputComment activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
  }
}
