/*
 * Runnable that hides the keyboard for ActivityInputComment through KeyboardUtils when run; it
 * stores nothing itself.
 */
package bralavo.ui.activity;

import kotg.bralavo.util.KeyboardUtils;

final class CommentSaveRunnable implements Runnable {
  final ActivityInputComment activity;

  CommentSaveRunnable(final ActivityInputComment activity) {
    this.activity = activity;
  }

  public void run() {
    KeyboardUtils.hideKeyboard(activity);
  }
}
