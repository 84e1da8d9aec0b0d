/*
 * Runnable that hides the keyboard for ActivityInputAnnotation through KeyboardUtils when run; it
 * stores nothing itself.
 */
package bralavo.ui.activity;

import kotg.bralavo.util.KeyboardUtils;

final class AnnotationSaveRunnable implements Runnable {
  final ActivityInputAnnotation activity;

  AnnotationSaveRunnable(final ActivityInputAnnotation activity) {
    this.activity = activity;
  }

  public void run() {
    KeyboardUtils.hideKeyboard(activity);
  }
}
