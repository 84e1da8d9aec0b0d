/*
 * Message handler tied to ActivityInputAnnotation; handleMessage ignores every message, so
 * messages posted to it have no effect.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

final class AnnotationInputHandler extends Handler {
  final ActivityInputAnnotation activity;

  AnnotationInputHandler(final ActivityInputAnnotation activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
  }
};
